/*
 * Bundles one place with its hourly and daily weather windows.
 */
package pl.obsalix.pogoda.home

import place.Place
import pl.obsalix.backend.pojo.weather.DailyWindowData
import pl.obsalix.backend.pojo.weather.HourlyWindowData

data class WeatherForHome(
    val place: Place,
    val hours: List<HourlyWindowData>,
    val days: List<DailyWindowData>
)
