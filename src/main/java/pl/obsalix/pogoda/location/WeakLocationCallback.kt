/*
 * Forwards the last location from each result to a listener that is held only weakly. Once that
 * listener has been collected, results are logged but delivered nowhere.
 */
package pl.obsalix.pogoda.location

import android.location.Location
import logging.AppLogger
import pl.obsalix.msb.location.LocationResult
import pl.obsalix.msb.location.LocationService
import java.lang.ref.WeakReference

class WeakLocationCallback(
    private val listenerRef: WeakReference<LocationUpdateListener>,
    private val helper: LocationHelper
) : LocationService() {
    override fun onLocationResult(locationResult: LocationResult) {
        val lat = locationResult.lastLocation?.latitude
        val lon = locationResult.lastLocation?.longitude

        AppLogger.info("New location obtained: lat: $lat , lon: $lon")

        locationResult.lastLocation?.let { location: Location ->
            listenerRef.get()?.apply {
                // The location is delivered only when stopClientUpdates returns true for this
                // listener. A null location delivers nothing.
                if (helper.stopClientUpdates(this)) {
                    onLocationObtained(location)
                }
            }
        }
    }
}
