/*
 * Forecast window with environmental parameters, optional sunrise/sunset detail, temperature,
 * sensed temperature and icon id.
 */
package pl.obsalix.backend.pojo.weather

import app.weather.params.EnvironmentalParam
import pl.obsalix.backend.api.pojo.weather.detail.ASunriseSunset

interface WindowForecast {
    val windows: List<EnvironmentalParam>
    val detail: ASunriseSunset?
    val sensedTemp: Int
    val temperature: Int
    val iconId: Int
}
