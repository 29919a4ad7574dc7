/*
 * Forwards a tap on one alert to the home view model as an AlertClick carrying both the full alert
 * list and the tapped alert, after logging analytics.
 */
package pl.obsalix.pogoda.home

import alert.Alert
import app.analytics.AnalyticsEvent
import app.analytics.ScreenTracker
import pl.obsalix.pogoda.home.WeatherViewStateHelper.ViewEvent

class AlertsClickHandler(private val fragment: HomeFragment) : (List<Alert>, Alert) -> Unit {

    override operator fun invoke(alertsList: List<Alert>, alert: Alert) {
        ScreenTracker.sendEvent(AnalyticsEvent.ALERTS_CLICK_METEO_SG, fragment.requireContext())
        fragment.viewModel.onViewEvent(ViewEvent.AlertClick(alertsList, alert))
    }
}
