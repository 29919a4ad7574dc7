/*
 * When invoked, reads a Huawei LatLngBounds from the parcel and wraps it in this package's type.
 */
package pl.obsalix.msb.maps.model

import android.os.Parcel
import com.huawei.hms.maps.model.LatLngBounds as HuaweiLatLngBounds

class HuaweiLatLngBoundsReader(private val parcel: Parcel) :
    () -> LatLngBounds {
    override fun invoke() = LatLngBounds(HuaweiLatLngBounds.CREATOR.createFromParcel(parcel))
}
