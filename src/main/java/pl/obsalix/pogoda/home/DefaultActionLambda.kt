package pl.obsalix.pogoda.home

import pl.obsalix.pogoda.home.WeatherViewStateHelper.ViewEvent

class DefaultActionLambda(private val fragment: HomeFragment) : () -> Unit {

    /**
     * Forwards a refresh click to the view model; no analytics are sent.
     */
    override operator fun invoke() = fragment.viewModel.onViewEvent(ViewEvent.RefreshClick)
}
