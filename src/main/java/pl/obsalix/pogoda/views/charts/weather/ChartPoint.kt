/*
 * Maximum and minimum temperature for one chart column.
 */
package pl.obsalix.pogoda.views.charts.weather

data class ChartPoint(val maxTemp: Float, val minTemp: Float)
