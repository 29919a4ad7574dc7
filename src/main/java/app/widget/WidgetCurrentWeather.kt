/*
 * Holds integer temperatures and an icon id; air quality may be null.
 */
package app.widget

import airquality.AirQuality

data class WidgetCurrentWeather(
    val temp: Int,
    val sensedTemp: Int,
    val iconId: Int,
    val airQualityValue: AirQuality?
)
