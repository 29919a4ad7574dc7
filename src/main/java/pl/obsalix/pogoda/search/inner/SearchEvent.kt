/*
 * Inputs fed into the view model's process method; the click actions in this package send
 * FavoriteClick, RemoveSearchedClick and UpdateLocationClick.
 */
package pl.obsalix.pogoda.search.inner

import android.location.Location
import place.Place

sealed class SearchEvent {
    object UpdateLocationClick : SearchEvent()
    data class LocationResolved(val location: Location) : SearchEvent()
    data class SearchPhraseChange(val newPhrase: String) : SearchEvent()
    data class SelectItem(val place: Place, val isGeoComponentPlace: Boolean) : SearchEvent()
    data class FavoriteClick(val place: Place) : SearchEvent()
    object RetryClick : SearchEvent()
    object RemoveSearchedClick : SearchEvent()
    object ScreenOpened : SearchEvent()
}
