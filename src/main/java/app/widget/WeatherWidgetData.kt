/*
 * Groups a place, its current weather, hourly and daily lists, and a flag for exposing air
 * quality.
 */
package app.widget

import place.Place
import pl.obsalix.backend.pojo.weather.DailyWindowData
import pl.obsalix.backend.pojo.weather.HourlyWindowData

data class WeatherWidgetData(
    val place: Place,
    val currentWeather: WidgetCurrentWeather,
    val hours: List<HourlyWindowData>,
    val days: List<DailyWindowData>,
    val isAirQualityShouldBeExposed: Boolean
)
