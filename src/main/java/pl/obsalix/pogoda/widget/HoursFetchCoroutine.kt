/*
 * Suspending wrapper that returns PogodaService.getHours for the given place.
 */
package pl.obsalix.pogoda.widget

import pl.obsalix.backend.PogodaService
import place.Place

internal suspend fun hoursFetch(place: Place) = PogodaService.getHours(place)
