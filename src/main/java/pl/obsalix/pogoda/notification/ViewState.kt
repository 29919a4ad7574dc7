/*
 * The state that render draws. Each forecast string is the time it shows, and an empty string
 * means off.
 */
package pl.obsalix.pogoda.notification

data class ViewState(
    val meteoAlertsEnabled: Boolean,
    val badAirQualityEnabled: Boolean,
    val forecastTomorrowEnabled: String,
    val forecastTodayEnabled: String
)
