/*
 * When invoked, reads a Huawei MapStyleOptions from the parcel and wraps it in this package's
 * type.
 */
package pl.obsalix.msb.maps.model

import android.os.Parcel
import com.huawei.hms.maps.model.MapStyleOptions as HuaweiMapStyleOptions

class HuaweiMapStyleOptionsReader(private val parcel: Parcel) :
    () -> MapStyleOptions {
    override fun invoke() = MapStyleOptions(HuaweiMapStyleOptions.CREATOR.createFromParcel(parcel))
}
