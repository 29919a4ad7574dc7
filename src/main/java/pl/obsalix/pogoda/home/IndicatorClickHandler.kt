/*
 * A click here posts IndicatorRemove for the given indicator to the home view model and sends no
 * analytics event.
 */
package pl.obsalix.pogoda.home

import indicators.IndicatorData
import pl.obsalix.pogoda.home.WeatherViewStateHelper.ViewEvent

class IndicatorClickHandler(private val fragment: HomeFragment) : (IndicatorData) -> Unit {

    override operator fun invoke(indicator: IndicatorData) = fragment.viewModel.onViewEvent(
        ViewEvent.IndicatorRemove(indicator)
    )
}
