/*
 * Produces a new, empty Huawei PolylineOptions on each call, returned as a Parcelable.
 */
package pl.obsalix.msb.maps.model

import android.os.Parcelable
import com.huawei.hms.maps.model.PolylineOptions as HuaweiPolylineOptions

object HuaweiPolylineOptionsFactory : () -> Parcelable {
    override fun invoke(): Parcelable = HuaweiPolylineOptions()
}
