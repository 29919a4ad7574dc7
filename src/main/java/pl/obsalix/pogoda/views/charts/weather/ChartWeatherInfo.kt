/*
 * Everything one chart column shows for a date; isNight, isHoliday, alert and the rain and snow
 * values may be null.
 */
package pl.obsalix.pogoda.views.charts.weather

import alert.Alert
import java.time.LocalDateTime

data class ChartWeatherInfo(
    val iconType: Int,
    val date: LocalDateTime,
    val chartPoint: ChartPoint,
    val windDirection: Float,
    val windValue: Int,
    val rainValue: Double?,
    val rainPercent: Int?,
    val snowValue: Double?,
    val isNight: Boolean?,
    val isHoliday: Boolean?,
    val alert: Alert?
)
