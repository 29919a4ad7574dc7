/*
 * One-off effects for the fragment to act on, such as navigation, error messages, opening settings
 * or returning a chosen place.
 */
package pl.obsalix.pogoda.search.inner

import android.location.Location
import place.Place
import pl.obsalix.backend.api.ApiCommunicationException

sealed class SearchEffect {
    object OpenSettings : SearchEffect()
    object ShowLocationError : SearchEffect()
    data class LocationPhraseFailed(val cause: ApiCommunicationException) : SearchEffect()
    object ShowNetworkError : SearchEffect()
    /**
     * getPlaceAndProceed sets isGeoComponentPlace to true and passes the resolved location;
     * location is nullable.
     */
    data class ReturnResult(
        val place: Place,
        val isGeoComponentPlace: Boolean,
        val location: Location?
    ) :
        SearchEffect()

    object Dismissed : SearchEffect()
    object NavigateBack : SearchEffect()
    object ShowCityNotFound : SearchEffect()
}
