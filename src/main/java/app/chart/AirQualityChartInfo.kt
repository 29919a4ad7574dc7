/*
 * Holds one chart point: a timestamp and its integer reading.
 */
package app.chart

import java.time.LocalDateTime

data class AirQualityChartInfo(
    val date: LocalDateTime,
    val value: Int
)
