/*
 * Suspending wrapper that returns PogodaService.getDays for the given place.
 */
package pl.obsalix.pogoda.widget

import pl.obsalix.backend.PogodaService
import place.Place

internal suspend fun daysFetch(place: Place) = PogodaService.getDays(place)
