/*
 * Platform-neutral batch of fixes; lastLocation may be null and locations may be empty.
 */
package pl.obsalix.msb.location

import android.location.Location

data class LocationResult(
    val lastLocation: Location?,
    val locations: List<Location>
)
