/*
 * One-off effects of the alerts sheet: dismiss it, or navigate to air quality or daily weather.
 */
package pl.obsalix.pogoda.alert

import java.time.LocalDateTime

sealed class AlertEffect {
    object Dismiss : AlertEffect()
    object NavigateToAirQuality : AlertEffect()
    data class NavigateToDailyWeather(val selectedDate: LocalDateTime) : AlertEffect()
}
