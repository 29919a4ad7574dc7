package pl.obsalix.pogoda.home

import pl.obsalix.pogoda.home.WeatherViewStateHelper.ViewEvent

class SecondActionLambda(private val fragment: HomeFragment) : () -> Unit {

    /**
     * Forwards the screen-started event to the view model with no other effect.
     */
    override operator fun invoke() = fragment.viewModel.onViewEvent(ViewEvent.ScreenStarted)
}
