package pl.obsalix.backend.pojo.weather

import app.weather.params.EnvironmentalParam

interface DetailedWindowData: HourlyWindowData {

    val windows: List<EnvironmentalParam>

    val summary: String?
    val pressure: Int
    val windDirection: WindDirection
    val windSpeed: Int
    /**
     * Kept apart from rainSum and snowSum, and nothing here keeps them consistent.
     */
    val hasPrecipitation: Boolean
}
