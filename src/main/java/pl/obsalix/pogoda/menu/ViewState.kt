/*
 * Immutable menu state: the rows, plus an optional geo place and a favorites list that defaults to
 * empty.
 */
package pl.obsalix.pogoda.menu

import place.Place

data class ViewState(
    val items: List<MenuViewModel.MenuItem>,
    val geoLocation: Place? = null,
    val favorites: List<Place> = listOf(),
)
