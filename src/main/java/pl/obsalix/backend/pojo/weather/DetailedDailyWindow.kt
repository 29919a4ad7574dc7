/*
 * Extends the daily forecast data with environmental parameters, sun and moon details, wind, an
 * optional summary and an optional holiday flag.
 */
package pl.obsalix.backend.pojo.weather

import app.weather.params.EnvironmentalParam
import pl.obsalix.backend.api.pojo.weather.detail.AMoonriseMoonset
import pl.obsalix.backend.api.pojo.weather.detail.ASunriseSunset

interface DetailedDailyWindow: DailyWindowData{

    val windows: List<EnvironmentalParam>
    val detail: ASunriseSunset
    val summary: String?

    val windSpeed: Int
    val windDirection: WindDirection
    val moon: AMoonriseMoonset
    val isHoliday: Boolean?
}
