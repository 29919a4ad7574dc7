/*
 * Resolves a device location to a place, updates the place with that location and returns it as a
 * geolocated result; on failure navigates back.
 */
package pl.obsalix.pogoda.search.inner

import android.location.Location
import pl.obsalix.backend.PogodaService

internal suspend fun LocationPickerInnerViewModel.getPlaceAndProceed(
    location: Location
) {
    PogodaService.getPlaceByLocation(location).fold({ place ->
        PogodaService.updatePlaceLocation(place, location)
        setViewEffect(SearchEffect.ReturnResult(place, true, location))
    }, {
        setViewEffect(SearchEffect.NavigateBack)
    })
}
