/*
 * Hands a place to the row listener's add-favourite callback, and skips the call if either is
 * null.
 */
package pl.obsalix.pogoda.menu

import place.Place

class FavouriteAddForwarder(private val viewItem: ItemMenuFavorites) : (Place) -> Unit {
    override fun invoke(place: Place) {
        viewItem.listener?.addFavouriteListener?.invoke(place)
    }
}
