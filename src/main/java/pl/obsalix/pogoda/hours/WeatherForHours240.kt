/*
 * Groups the hourly data, the per-date sun and moon times and the alerts for one place into a
 * single immutable value.
 */
package pl.obsalix.pogoda.hours

import alert.Alert
import place.Place
import pl.obsalix.backend.pojo.weather.DetailedWindowData
import pl.obsalix.backend.pojo.weather.SunMoonSetRise
import java.time.LocalDate

/**
 * Data holder for hourly weather (240 hours = 10 days).
 */
data class WeatherForHours240(
    val hours1: List<DetailedWindowData>,
    val sunMoon: Map<LocalDate, SunMoonSetRise>,
    val alerts: List<Alert>,
    val place: Place?
) {
    companion object {
        /**
         * Has no place and empty collections; refresh shows it while loading.
         */
        val EMPTY = WeatherForHours240(
            hours1 = listOf(),
            sunMoon = mapOf(),
            alerts = listOf(),
            place = null
        )
    }
}
