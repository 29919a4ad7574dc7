/*
 * Backs the notification settings screen: it loads four notification preferences into a ViewState
 * once, then turns each ViewEvent into a preference write plus a new ViewState, or into a one-shot
 * ViewEffect. Two settings are booleans, while the two forecast settings are time strings where an
 * empty string means off. Turning a forecast switch on only asks for a picker; nothing is stored
 * until a time arrives.
 */
package pl.obsalix.pogoda.notification

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import pl.obsalix.backend.AppPreferences
import pl.obsalix.pogoda.mvvm.BaseViewModel

class NotificationViewModel : BaseViewModel<ViewState, ViewEffect, ViewEvent>() {

    init {
        // Stored values are read inside viewModelScope, so the initial state is set when this
        // coroutine runs and never if the ViewModel is cleared first.
        viewModelScope.launch {
            val meteoAlertsEnabledPref = AppPreferences.meteoWarningsNotificationEnabled
            val badAirQualityEnabledPref = AppPreferences.badAirQualityNotificationEnabled
            val forecastTodayTimeEnabledPref = AppPreferences.forecastTodayNotificationTime
            val forecastTomorrowTimeEnabledPref =
                AppPreferences.forecastTomorrowNotificationTime

            viewState = ViewState(
                meteoAlertsEnabled = meteoAlertsEnabledPref,
                badAirQualityEnabled = badAirQualityEnabledPref,
                forecastTodayEnabled = forecastTodayTimeEnabledPref,
                forecastTomorrowEnabled = forecastTomorrowTimeEnabledPref,
            )
        }
    }

    fun onViewEvent(viewEvent: ViewEvent) {
        dispatchViewEvent(viewEvent)
        when (viewEvent) {
            ViewEvent.BackClick -> {
                viewEffect = ViewEffect.NavigateBackEffect
            }
            is ViewEvent.MeteoAlertsClick -> {
                // The preference is written before the state copy, so after each click the stored
                // value and the displayed switch agree.
                AppPreferences.meteoWarningsNotificationEnabled = viewEvent.isEnabled
                viewState = viewState.copy(meteoAlertsEnabled = viewEvent.isEnabled)
            }
            is ViewEvent.BadAirQualityClick -> {
                AppPreferences.badAirQualityNotificationEnabled = viewEvent.isEnabled
                viewState = viewState.copy(badAirQualityEnabled = viewEvent.isEnabled)
            }
            ViewEvent.ForecastTodayClick -> {
                viewEffect = ViewEffect.ShowForecastTodayTimePicker
            }
            is ViewEvent.ForecastTodaySwitchClick -> {
                // Turning on stores nothing yet, because only ForecastTodaySetTimeClick from the
                // picker saves a time. Turning off clears both the preference and the state to the
                // empty string.
                if (viewEvent.isEnabled) {
                    viewEffect = ViewEffect.ShowForecastTodayTimePicker
                } else {
                    AppPreferences.forecastTodayNotificationTime = ""
                    viewState = viewState.copy(forecastTodayEnabled = "")
                }
            }
            is ViewEvent.ForecastTodaySetTimeClick -> {
                AppPreferences.forecastTodayNotificationTime = viewEvent.time
                viewState = viewState.copy(forecastTodayEnabled = viewEvent.time)
            }
            is ViewEvent.ForecastTodayTimePickerCancelled -> {
                // An equal copy is reassigned, so the time stays as it was; if the switch was
                // turned on and the picker cancelled, forecastTodayEnabled is still "" and reads
                // as off.
                viewState = viewState.copy(forecastTodayEnabled = viewState.forecastTodayEnabled)
            }
            ViewEvent.ForecastTomorrowClick -> {
                viewEffect = ViewEffect.ShowForecastTomorrowTimePicker
            }
            is ViewEvent.ForecastTomorrowSwitchClick -> {
                // Same rules as the today switch, applied to the tomorrow preference and state.
                if (viewEvent.isEnabled) {
                    viewEffect = ViewEffect.ShowForecastTomorrowTimePicker
                } else {
                    AppPreferences.forecastTomorrowNotificationTime = ""
                    viewState = viewState.copy(forecastTomorrowEnabled = "")
                }
            }
            is ViewEvent.ForecastTomorrowSetTimeClick -> {
                AppPreferences.forecastTomorrowNotificationTime = viewEvent.time
                viewState = viewState.copy(forecastTomorrowEnabled = viewEvent.time)
            }
            is ViewEvent.ForecastTomorrowTimePickerCancelled -> {
                viewState = viewState.copy(forecastTomorrowEnabled = viewState.forecastTomorrowEnabled)
            }
        }
    }
}
