/*
 * When invoked, reads a Google PatternItem from the parcel and wraps it in the local type.
 */
package pl.obsalix.msb.maps.model

import android.os.Parcel
import com.google.android.gms.maps.model.PatternItem as GmsPatternItem

class GmsPatternItemReader(private val parcel: Parcel) : () -> PatternItem {
    override fun invoke() = PatternItem(GmsPatternItem.CREATOR.createFromParcel(parcel))
}
