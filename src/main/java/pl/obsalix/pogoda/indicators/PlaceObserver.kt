package pl.obsalix.pogoda.indicators

import androidx.lifecycle.Observer
import place.Place

class PlaceObserver(private val viewModel: IndicatorsViewModel) : Observer<List<Place>> {
    override fun onChanged(list: List<Place>) {
        // Only the first place is used, and an empty list makes first() throw.
        viewModel.setPlace(list.first())
    }

}
