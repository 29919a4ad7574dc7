/*
 * Receives location results. Each instance builds its own platform callback through
 * ImplementationSwitch.select and passes itself to it, and subclasses override onLocationResult,
 * which does nothing by default.
 */
package pl.obsalix.msb.location

import android.os.Parcelable
import location.huawei.HuaweiLocationCallback
import pl.obsalix.msb.core.ImplementationSwitch
import pl.obsalix.msb.location.gms.GmsLocationCallback

open class LocationService {
    val providers: LocationCallbackWrapper<out Parcelable, out Parcelable> = ImplementationSwitch.select(
        { HuaweiLocationCallback(this) },
        { GmsLocationCallback(this) },
    )

    open fun onLocationResult(result: LocationResult) {
    }
}
