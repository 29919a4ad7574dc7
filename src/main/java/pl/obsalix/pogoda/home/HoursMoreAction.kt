package pl.obsalix.pogoda.home

import pl.obsalix.pogoda.home.WeatherViewStateHelper.ViewEvent

class HoursMoreAction(private val fragment: HomeFragment) : () -> Unit {

    /**
     * Forwards the hourly list's more click to the view model with no other effect.
     */
    override operator fun invoke() = fragment.viewModel.onViewEvent(ViewEvent.HoursMoreClick)
}
