/*
 * Click handler that flips a favourites menu row between showing every favourite and only the
 * first five. Each call also turns its arrow image half a turn.
 */
package pl.obsalix.pogoda.menu

import android.widget.ImageView
import pl.obsalix.pogoda.R
import pl.obsalix.pogoda.search.CitySearchAdapter

class ExpandFavouritesToggle(
        private val viewItem: ItemMenuFavorites,
        private val adapter: CitySearchAdapter,
        private val favouritesItems: List<CitySearchAdapter.Item>
) : () -> Unit {
    override fun invoke() {
        viewItem.expanded = !viewItem.expanded
        viewItem.findViewById<ImageView>(R.id.btnExpandFavoritesImage)!!.let {
            // rotate image
            it.rotation = it.rotation + 180f
        }
        if (viewItem.expanded) {
            adapter.setItems(false, favouritesItems)
        } else {
            // take(5) keeps at most five items, so a list of three stays at three.
            adapter.setItems(false, favouritesItems.take(5))
        }
    }
}
