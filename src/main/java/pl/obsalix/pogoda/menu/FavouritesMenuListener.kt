/*
 * Holds the three favourites-row callbacks; each is nullable, so the forwarders skip any that are
 * missing.
 */
package pl.obsalix.pogoda.menu

interface FavouritesMenuListener {
    val toggleListener: FavouritesMenuCallbacks.ToggleFavouriteListener?
    val addFavouriteListener: FavouritesMenuCallbacks.AddFavouriteListener?
    val locateListener: FavouritesMenuCallbacks.LocateListener?
}
