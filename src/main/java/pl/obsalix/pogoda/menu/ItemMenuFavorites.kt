/*
 * A compound list item for favourite cities that inflates its own layout and fills an inner
 * RecyclerView with a CitySearchAdapter, with the favourite button shown. Its favourite-toggle,
 * add and locate callbacks are forwarder objects bound to this view, and one callback slot is
 * NoOpCallback.
 */
package pl.obsalix.pogoda.menu

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.android.synthetic.main.view_item_menu_favorites.view.rvFavoriteItems
import pl.obsalix.pogoda.R
import pl.obsalix.pogoda.search.CitySearchAdapter

class ItemMenuFavorites(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs, 0) {

    var listener: FavouritesMenuListener? = null
    var expanded: Boolean = false

    init {
        // Inflating with this view as the root attaches the layout's children directly under the
        // FrameLayout, and rvFavoriteItems is then looked up among them.
        LayoutInflater.from(context).inflate(R.layout.view_item_menu_favorites, this)
        rvFavoriteItems.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = CitySearchAdapter(
                context,
                FavouriteToggleForwarder(this@ItemMenuFavorites),
                FavouriteAddForwarder(this@ItemMenuFavorites),
                LocateForwarder(this@ItemMenuFavorites),
                NoOpCallback,
                showFavoriteButton = true
            )
        }
    }
}
