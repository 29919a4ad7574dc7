/*
 * When invoked, reads a Huawei LatLng from the parcel and wraps it.
 */
package pl.obsalix.msb.maps.model

import android.os.Parcel
import com.huawei.hms.maps.model.LatLng as HuaweiLatLng

class HuaweiLatLngReader(private val parcel: Parcel) : () -> LatLng {
    override fun invoke() = LatLng(HuaweiLatLng.CREATOR.createFromParcel(parcel))
}
