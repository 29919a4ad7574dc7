/*
 * User actions that the settings screen sends to NotificationViewModel. The Boolean in a switch
 * event is the state being asked for, not the switch's old state. Set-time events carry the
 * zero-padded HH:mm string built by TimeSetListener.
 */
package pl.obsalix.pogoda.notification

sealed class ViewEvent {
    object BackClick : ViewEvent()
    data class MeteoAlertsClick(val isEnabled: Boolean) : ViewEvent()
    data class BadAirQualityClick(val isEnabled: Boolean) : ViewEvent()
    data class ForecastTodaySwitchClick(val isEnabled: Boolean) : ViewEvent()
    data class ForecastTodaySetTimeClick(val time: String) : ViewEvent()
    object ForecastTodayTimePickerCancelled : ViewEvent()
    object ForecastTodayClick : ViewEvent()
    data class ForecastTomorrowSetTimeClick(val time: String) : ViewEvent()
    data class ForecastTomorrowSwitchClick(val isEnabled: Boolean) : ViewEvent()
    object ForecastTomorrowTimePickerCancelled : ViewEvent()
    object ForecastTomorrowClick : ViewEvent()
}
