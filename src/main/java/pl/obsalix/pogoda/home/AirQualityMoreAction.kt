package pl.obsalix.pogoda.home

import pl.obsalix.pogoda.home.WeatherViewStateHelper.ViewEvent

class AirQualityMoreAction(private val fragment: HomeFragment) : () -> Unit {

    /**
     * Forwards the air quality view's more click to the view model; no analytics are sent.
     */
    override operator fun invoke() = fragment.viewModel.onViewEvent(ViewEvent.AirQualityMoreClick)
}
