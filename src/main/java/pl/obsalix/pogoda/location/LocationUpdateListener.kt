/*
 * Receives how a location request ends: with a location, as unavailable, or with an error.
 */
package pl.obsalix.pogoda.location

import android.location.Location

interface LocationUpdateListener {
    fun onLocationObtained(location: Location?)
    fun onLocationUnavailable()
    fun onLocationError(error: LocationError?)
}
