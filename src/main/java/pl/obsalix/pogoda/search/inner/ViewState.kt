/*
 * Screen state with the same sections as SearchState.LoadedSuccessful, but as adapter items, plus
 * the current LoadState.
 */
package pl.obsalix.pogoda.search.inner

import pl.obsalix.pogoda.search.CitySearchAdapter

data class ViewState(
    val state: LoadState,
    val cities: List<CitySearchAdapter.Item>,
    val favorites: List<CitySearchAdapter.Item>,
    val lastSelected: List<CitySearchAdapter.Item>,
    val geoLocation: CitySearchAdapter.Item?,
    val isSearchPhraseEmpty: Boolean
)
