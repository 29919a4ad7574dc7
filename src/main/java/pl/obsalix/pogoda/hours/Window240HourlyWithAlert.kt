package pl.obsalix.pogoda.hours

import alert.Alert
import pl.obsalix.backend.pojo.weather.DetailedWindowData

/**
 * An hourly window with an optional alert.
 */
data class Window240HourlyWithAlert(
    val window240Hourly: DetailedWindowData,
    val alert: Alert?
)
