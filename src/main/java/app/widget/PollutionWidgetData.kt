/*
 * Pairs a Place with a PollutionData value in one immutable record.
 */
package app.widget

import airquality.PollutionData
import place.Place

data class PollutionWidgetData(
    val place: Place,
    val pollution: PollutionData,
)
