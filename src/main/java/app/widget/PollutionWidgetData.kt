package app.widget

import app.place.Place
import app.pollution.PollutionData

/**
 * Pairs a place with its pollution data; equality compares both.
 */
data class PollutionWidgetData(
    val place: Place,
    val pollution: PollutionData,
)
