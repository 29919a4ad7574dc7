package location.huawei

import com.huawei.hms.location.LocationAvailability
import com.huawei.hms.location.LocationCallback
import com.huawei.hms.location.LocationResult
import pl.obsalix.msb.location.LocationCallbackWrapper
import pl.obsalix.msb.location.LocationService

/**
 * Subclasses the HMS LocationCallback, so instances can be registered with the fused client. Each
 * result goes to the LocationService that built it.
 */
class HuaweiLocationCallback(private val callback: LocationService) : LocationCallback(),
    LocationCallbackWrapper<LocationResult, LocationAvailability> {

    override fun onLocationResult(result: LocationResult) {
        callback.onLocationResult(pl.obsalix.msb.location.LocationResult(result.lastLocation, result.locations))
    }
}
