package location.huawei

import com.huawei.hms.location.LocationAvailability
import com.huawei.hms.location.LocationCallback
import com.huawei.hms.location.LocationResult
import pl.obsalix.msb.location.LocationCallbackHolder
import pl.obsalix.msb.location.LocationService

/**
 * Subclasses the HMS LocationCallback, so instances can be registered with the fused client.
 */
class HuaweiLocationCallback(callback: LocationService) : LocationCallback(),
    LocationCallbackHolder<LocationResult, LocationAvailability>
