package pl.obsalix.msb.location.gms

import com.google.android.gms.location.LocationAvailability
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import pl.obsalix.msb.location.LocationCallbackWrapper
import pl.obsalix.msb.location.LocationService

/**
 * The GMS callback registered with the fused client; it hands each result to the LocationService
 * that built it.
 */
class GmsLocationCallback(private val callback: LocationService) : LocationCallback(),
    LocationCallbackWrapper<LocationResult, LocationAvailability> {

    override fun onLocationResult(result: LocationResult) {
        callback.onLocationResult(pl.obsalix.msb.location.LocationResult(result.lastLocation, result.locations))
    }
}
