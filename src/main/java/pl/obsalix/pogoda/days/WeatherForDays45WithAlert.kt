/*
 * Pairs one daily weather window with an optional alert.
 */
package pl.obsalix.pogoda.days

import alert.Alert
import pl.obsalix.backend.pojo.weather.DetailedDailyWindow

data class WeatherForDays45WithAlert(
    val window240Hourly: DetailedDailyWindow,
    val alert: Alert?
)
