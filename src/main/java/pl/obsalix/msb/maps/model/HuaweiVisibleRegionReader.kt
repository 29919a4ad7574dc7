/*
 * When invoked, reads a Huawei VisibleRegion from the parcel and wraps it in the local type.
 */
package pl.obsalix.msb.maps.model

import android.os.Parcel
import com.huawei.hms.maps.model.VisibleRegion as HuaweiVisibleRegion

class HuaweiVisibleRegionReader(private val parcel: Parcel) :
    () -> VisibleRegion {
    override fun invoke() = VisibleRegion(HuaweiVisibleRegion.CREATOR.createFromParcel(parcel))
}
