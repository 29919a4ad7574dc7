/*
 * Holds the daily windows, alerts and place loaded for one screen.
 */
package pl.obsalix.pogoda.days

import alert.Alert
import pl.obsalix.backend.pojo.weather.DetailedDailyWindow
import place.Place

data class WeatherForDays45(
    val days: List<DetailedDailyWindow>,
    val alerts: List<Alert>,
    val place: Place?
) {
    companion object {
        /**
         * No days, alerts or place; shown while loading.
         */
        val EMPTY: WeatherForDays45 = WeatherForDays45(emptyList(), emptyList(), null)
    }
}
