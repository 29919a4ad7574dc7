/*
 * Holds the display data for one forecast day of an indicator: its date, day labels and styling,
 * condition icon and label, and place.
 */
package pl.obsalix.pogoda.indicator

import place.Place
import java.time.DayOfWeek
import java.time.LocalDate

data class IndicatorWeather(
    val date: LocalDate,
    val dayOfTheMonth: String,
    val dayOfTheWeek: DayOfWeek,
    val dayColorRes: Int,
    val isDayBold: Boolean,
    val iconRes: Int,
    val conditionLabel: String,
    val conditionColorRes: Int,
    val place: Place
)
