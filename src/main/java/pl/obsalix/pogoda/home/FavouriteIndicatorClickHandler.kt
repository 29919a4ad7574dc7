/*
 * Handles adding an indicator to favourites by sending a screen event whose path segments and name
 * both end with the indicator's enum name, then posting IndicatorAdd to the home view model.
 */
package pl.obsalix.pogoda.home

import app.analytics.ScreenTracker
import indicators.IndicatorData
import pl.obsalix.pogoda.home.WeatherViewStateHelper.ViewEvent

class FavouriteIndicatorClickHandler(private val fragment: HomeFragment) : (IndicatorData) -> Unit {

    override operator fun invoke(indicator: IndicatorData) {
        ScreenTracker.sendEventWithScreen(
            arrayOf(
                "SG",
                "klik",
                "wskazniki_dodaj_do_ulubionych",
                indicator.indicator.indicator.name,
            ),
            "SG_klik_wsk_d_do_u_${indicator.indicator.indicator.name}",
            fragment.requireContext(),
            null,
        )
        // Posted after the analytics event, so the event is sent even if the add later fails.
        fragment.viewModel.onViewEvent(ViewEvent.IndicatorAdd(indicator))
    }
}
