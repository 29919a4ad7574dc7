/*
 * Five ordered bands that ChartAdapter uses to pick a wind color and icon.
 */
package pl.obsalix.pogoda.views.charts.weather

enum class WindLevel {
    VERY_LOW, LOW, MEDIUM, HIGH, VERY_HIGH
}
