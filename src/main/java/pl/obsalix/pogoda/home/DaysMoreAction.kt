package pl.obsalix.pogoda.home

import pl.obsalix.pogoda.home.WeatherViewStateHelper.ViewEvent

class DaysMoreAction(private val fragment: HomeFragment) : () -> Unit {

    /**
     * Posts the daily list's more click to the view model; nothing else happens.
     */
    override operator fun invoke() = fragment.viewModel.onViewEvent(ViewEvent.DaysMoreClick)
}
