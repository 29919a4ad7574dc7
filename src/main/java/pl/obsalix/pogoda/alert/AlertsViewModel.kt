/*
 * Holds the alerts screen state and turns user events into one-off navigation effects. The init
 * block publishes the first ViewState. onViewEvent forwards each event to the base class and then
 * maps it to an effect: closing dismisses the screen, a CAQI alert opens air quality, and any
 * other alert opens daily weather.
 */
package pl.obsalix.pogoda.alert

import place.Place
import alert.AlertType
import pl.obsalix.backend.pojo.alert.ParcelableAlert
import pl.obsalix.pogoda.mvvm.BaseViewModel
import pl.obsalix.pogoda.utils.extensions.getLocalDate
import pl.obsalix.pogoda.utils.extensions.isTomorrow

/** ViewModel handling logic behind [AlertsFragment] */
class AlertsViewModel(
    initialAlerts: List<ParcelableAlert>,
    alert: ParcelableAlert,
    val place: Place
) : BaseViewModel<ViewState, AlertEffect, AlertEvent>() {

    init {
        // indexOf gives -1 if alert is not in initialAlerts.
        val initialIndex = initialAlerts.indexOf(alert)
        setViewState(
            ViewState(
                alerts = initialAlerts,
                place = place,
                selectedIndex = initialIndex,
                isPageIndicatorVisible = initialAlerts.size > 1
            )
        )
    }

    fun onViewEvent(viewEvent: AlertEvent) {
        dispatchViewEvent(viewEvent)
        val effect = when (viewEvent) {
            AlertEvent.CloseClicked -> AlertEffect.Dismiss
            is AlertEvent.OnAlertClick -> {
                if (viewEvent.data.type == AlertType.CAQI) {
                    AlertEffect.NavigateToAirQuality
                } else {
                    val alertDay = viewEvent.data.startDateTime.toLocalDate()
                    // An alert starting tomorrow opens its own day at midnight. Any other start
                    // date opens today's midnight in the place's timezone.
                    if (alertDay.isTomorrow(place.timezoneId)) {
                        AlertEffect.NavigateToDailyWeather(viewEvent.data.startDateTime.toLocalDate().atStartOfDay())
                    } else {
                        AlertEffect.NavigateToDailyWeather(place.timezoneId.getLocalDate().atStartOfDay())
                    }
                }
            }
        }
        setViewEffect(effect)
    }
}
