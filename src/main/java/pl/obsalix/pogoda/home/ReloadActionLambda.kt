package pl.obsalix.pogoda.home

import pl.obsalix.pogoda.home.WeatherViewStateHelper.ViewEvent

class ReloadActionLambda(private val fragment: HomeFragment) : () -> Unit {

    /**
     * Posts ScreenResumed, not RefreshClick, to the view model; nothing else happens.
     */
    override operator fun invoke() = fragment.viewModel.onViewEvent(ViewEvent.ScreenResumed)
}
