/*
 * Extends the hourly forecast data with environmental parameters, wind, sensed temperature and a
 * daylight flag.
 */
package pl.obsalix.backend.pojo.weather

import app.weather.params.EnvironmentalParam

interface DetailedWindowData: HourlyWindowData {

    val windows: List<EnvironmentalParam>

    val summary: String?
    val windSpeed: Int
    val windDirection: WindDirection
    val sensedTemp: Int
    val isDayLight: Boolean
}
