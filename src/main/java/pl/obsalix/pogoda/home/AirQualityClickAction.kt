package pl.obsalix.pogoda.home

import app.analytics.AnalyticsEvent
import app.analytics.ScreenTracker
import pl.obsalix.pogoda.home.WeatherViewStateHelper.ViewEvent

class AirQualityClickAction(private val fragment: HomeFragment) : () -> Unit {

    /**
     * Logs the air quality click, then posts the same AirQualityMoreClick event as AirQualityMoreAction.
     */
    override operator fun invoke() {
        ScreenTracker.sendEvent(AnalyticsEvent.SG_CLICK_AIR_QUALITY, fragment.requireContext())
        fragment.viewModel.onViewEvent(ViewEvent.AirQualityMoreClick)
    }
}
