package pl.obsalix.pogoda.home

import pl.obsalix.pogoda.home.WeatherViewStateHelper.ViewEvent

class HomeStateActionLambda(private val fragment: HomeFragment) : () -> Unit {

    /**
     * Forwards the indicators edit click; no analytics are sent from here.
     */
    override operator fun invoke() = fragment.viewModel.onViewEvent(ViewEvent.IndicatorsEditClick)
}
