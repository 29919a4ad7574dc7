package pl.obsalix.pogoda.hours.detail.item

import airquality.AirQuality
import alert.Alert
import pl.obsalix.backend.pojo.weather.DetailedWindowData
import place.Place

/** One page of the hour sheet: the hour's weather, its place, air quality and alerts. */
data class HourItem(
    val weather: DetailedWindowData,
    val place: Place,
    val airQuality: AirQuality?,
    val alerts: List<Alert>
)
