package pl.obsalix.pogoda.search.picker

import android.location.Location
import kotlinx.coroutines.CoroutineScope
import pl.obsalix.backend.PogodaService

/**
 * The side menu's "localize me" once a location is known: finds its place, stores it as the
 * current and geo place and calls [onClose]; a failed lookup calls [onHide].
 */
@Suppress("FunctionName")
fun LocationResolvedCoroutine(
    location: Location,
    onClose: () -> Unit,
    onHide: () -> Unit,
): suspend CoroutineScope.() -> Unit = {
    PogodaService.fetchPlaceByLocation(location).fold(
        { place ->
            PogodaService.savePlace(location, place, true)
            onClose()
        },
        { onHide() }
    )
}
