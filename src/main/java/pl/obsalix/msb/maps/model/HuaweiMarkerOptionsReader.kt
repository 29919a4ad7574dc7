/*
 * When invoked, reads a Huawei MarkerOptions from the parcel and wraps it in the local type.
 */
package pl.obsalix.msb.maps.model

import android.os.Parcel
import com.huawei.hms.maps.model.MarkerOptions as HuaweiMarkerOptions

class HuaweiMarkerOptionsReader(private val parcel: Parcel) :
    () -> MarkerOptions {
    override fun invoke() = MarkerOptions(HuaweiMarkerOptions.CREATOR.createFromParcel(parcel))
}
