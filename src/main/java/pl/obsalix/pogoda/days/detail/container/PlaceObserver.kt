/*
 * Refreshes the view model with the first place of each emitted list; an empty list triggers
 * nothing.
 */
package pl.obsalix.pogoda.days.detail.container

import androidx.lifecycle.Observer
import place.Place

class PlaceObserver(
    private val fragment: DaysDetailContainerViewModel
) : Observer<List<Place>> {

    override fun onChanged(places: List<Place>) {
        places.firstOrNull()?.let {
            fragment.refresh(it)
        }
    }

}
