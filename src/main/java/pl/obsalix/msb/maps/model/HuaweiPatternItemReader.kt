/*
 * When invoked, reads a Huawei PatternItem from the parcel and wraps it in the local type.
 */
package pl.obsalix.msb.maps.model

import android.os.Parcel
import com.huawei.hms.maps.model.PatternItem as HuaweiPatternItem

class HuaweiPatternItemReader(private val parcel: Parcel) :
    () -> PatternItem {
    override fun invoke() = PatternItem(HuaweiPatternItem.CREATOR.createFromParcel(parcel))
}
