/*
 * When invoked, reads a Huawei PolylineOptions from the parcel and wraps it in this package's
 * type.
 */
package pl.obsalix.msb.maps.model

import android.os.Parcel
import com.huawei.hms.maps.model.PolylineOptions as HuaweiPolylineOptions

class HuaweiPolylineOptionsReader(private val parcel: Parcel) :
    () -> PolylineOptions {
    override fun invoke() = PolylineOptions(HuaweiPolylineOptions.CREATOR.createFromParcel(parcel))
}
