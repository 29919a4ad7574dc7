/*
 * Takes the first stored place as current and refreshes its data; an empty list leaves the current
 * place and its data untouched.
 */
package pl.obsalix.pogoda.home

import androidx.lifecycle.Observer
import place.Place

class PlacesObserver(val viewModel: HomeViewModel) : Observer<List<Place>> {

    override fun onChanged(placesFromDb: List<Place>) {
        val firstPlace = placesFromDb.firstOrNull()
        if (firstPlace != null) {
            viewModel.currentPlace = firstPlace
            viewModel.refreshPlaceData(firstPlace)
        }
    }
}
