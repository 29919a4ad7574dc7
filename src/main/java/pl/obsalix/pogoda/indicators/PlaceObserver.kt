package pl.obsalix.pogoda.indicators

import androidx.lifecycle.Observer
import place.Place

class PlaceObserver(private val viewModel: IndicatorsViewModel) : Observer<List<Place>> {
    override fun onChanged(list: List<Place>) {
        // Only the first place is used; an empty list (no place chosen yet) gives null.
        viewModel.setPlace(list.firstOrNull())
    }

}
