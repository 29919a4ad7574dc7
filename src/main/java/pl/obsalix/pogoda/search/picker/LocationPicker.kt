/*
 * Resolves a device location into a place inside a coroutine on the caller's scope, records both
 * through PogodaService and then calls exactly one of the two callbacks.
 */
package pl.obsalix.pogoda.search.picker

import android.location.Location
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import pl.obsalix.backend.PogodaService

object LocationPicker {
    fun processLocationResolved(
        scope: CoroutineScope,
        location: Location,
        onSuccess: () -> Unit,
        onError: () -> Unit
    ) {
        scope.launch {
            // The first fold branch stores the value without asking for a notification update,
            // then calls onSuccess; the second ignores its argument and only calls onError.
            PogodaService.resolveNextLocation(location).fold(
                { place ->
                    PogodaService.onLocationRefresh(
                        location = location,
                        place = place,
                        requireNotificationUpdate = false
                    )
                    onSuccess()
                },
                {
                    onError()
                }
            )
        }
    }
}
