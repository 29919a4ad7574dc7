/*
 * Puts one Parcelable type over a Huawei or Google visible region, which is stored through
 * BundleEventForwarder as target. It has no public no-argument constructor, so instances come only
 * from an SDK region or from CREATOR. CREATOR reads the region with the reader
 * ImplementationSwitch picks.
 */
package pl.obsalix.msb.maps.model

import android.os.Parcel
import android.os.Parcelable
import measurement.BundleEventForwarder
import pl.obsalix.msb.core.ImplementationSwitch
import com.google.android.gms.maps.model.VisibleRegion as GmsVisibleRegion
import com.huawei.hms.maps.model.VisibleRegion as HuaweiVisibleRegion

class VisibleRegion : BundleEventForwarder, Parcelable {
    constructor(region: HuaweiVisibleRegion) : super(region)
    constructor(region: GmsVisibleRegion) : super(region)

    /**
     * This getter only works when target is a Huawei region; a Google one makes the cast throw
     * ClassCastException.
     */
    val huaweiRegion: HuaweiVisibleRegion
        get() = target as HuaweiVisibleRegion

    override fun describeContents() = 0

    /**
     * The parcel holds only the SDK's own layout, so reading it back needs the same
     * implementation.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        ImplementationSwitch.runForImplementation(
            { huaweiRegion.writeToParcel(parcel, flags) },
            { (target as GmsVisibleRegion).writeToParcel(parcel, flags) }
        )
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<VisibleRegion> {
            override fun createFromParcel(parcel: Parcel): VisibleRegion = ImplementationSwitch.select(
                HuaweiVisibleRegionReader(parcel),
                GmsVisibleRegionReader(parcel)
            )

            override fun newArray(size: Int) = arrayOfNulls<VisibleRegion?>(size)
        }
    }
}
