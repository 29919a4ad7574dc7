/*
 * Relays a place click with both flags to the row listener's toggle callback, if both exist.
 */
package pl.obsalix.pogoda.menu

import place.Place

class FavouriteToggleForwarder(private val viewItem: ItemMenuFavorites) : (Place, Boolean, Boolean) -> Unit {
    override fun invoke(place: Place, geoCmp: Boolean, fav: Boolean) {
        viewItem.listener?.toggleListener?.invoke(place, geoCmp, fav)
    }
}
