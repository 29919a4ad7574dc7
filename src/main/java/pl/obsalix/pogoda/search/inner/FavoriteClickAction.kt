/*
 * Handles a favourite click on a place: logs an analytics event tagged with the place's city, then
 * passes FavoriteClick for that place to the fragment's view model.
 */
package pl.obsalix.pogoda.search.inner

import app.analytics.ScreenTracker
import place.Place

class FavoriteClickAction(private val fragment: LocationSearchFragment) : (Place) -> Unit {
    override operator fun invoke(place: Place) {
        ScreenTracker.sendEventWithScreen(
            arrayOf("Wyszukiwarka", "klik", "dodanie_do_ulubionych", place.city),
            "Wyszukiwarka_klik_d_do_u_" + place.city,
            fragment.requireContext(),
            null
        )
        fragment.viewModel.process(
            SearchEvent.FavoriteClick(place)
        )
    }
}
