package app.weather.detail

import airquality.AirQuality
import alert.Alert
import pl.obsalix.backend.pojo.weather.DetailedDailyWindow
import pl.obsalix.backend.pojo.weather.DetailedWindowData
import place.Place

/** One page of the day sheet: the day, its place, air quality, hours and alerts. */
data class WeatherItem(
    val daily: DetailedDailyWindow,
    val place: Place,
    val airQuality: AirQuality?,
    val hourly: List<DetailedWindowData>,
    val alerts: List<Alert>
)
