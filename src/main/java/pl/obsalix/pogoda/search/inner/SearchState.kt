/*
 * Loaded search data held as Places; geoLocation is nullable, so it may be absent.
 */
package pl.obsalix.pogoda.search.inner

import place.Place

sealed class SearchState {
    data class LoadedSuccessful(
        val geoLocation: Place?,
        val favorites: List<Place>,
        val lastSelected: List<Place>,
        val cities: List<Place>,
        val isSearchPhraseEmpty: Boolean
    ) : SearchState()
}
