/*
 * Forwards its stored place and two flags to the adapter's onFavoriteClick, in constructor order.
 */
package pl.obsalix.pogoda.search

import android.view.View
import place.Place

class FavoriteClickListener(
    private val adapter: CitySearchAdapter,
    private val place: Place,
    private val isFavorite: Boolean,
    private val isSelected: Boolean,
) : View.OnClickListener {

    override fun onClick(view: View?) {
        adapter.onFavoriteClick(place, isFavorite, isSelected)
    }
}
