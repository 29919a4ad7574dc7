package pl.obsalix.pogoda.home

import pl.obsalix.pogoda.home.WeatherViewStateHelper.ViewEvent

class IndicatorsMoreAction(private val fragment: HomeFragment) : () -> Unit {

    /**
     * Forwards the indicators grid's more click; no analytics are sent from here.
     */
    override operator fun invoke() = fragment.viewModel.onViewEvent(ViewEvent.IndicatorsMoreClick)
}
