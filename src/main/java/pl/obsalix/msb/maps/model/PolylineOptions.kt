/*
 * Puts one Parcelable type over either a Huawei or a Google polyline options object, which is
 * handed to BundleEventForwarder and read back as target. Writing uses the wrapped object's own
 * parcel format, and CREATOR reads it back through the Huawei or Google reader picked by
 * ImplementationSwitch.
 */
package pl.obsalix.msb.maps.model

import android.os.Parcel
import android.os.Parcelable
import measurement.BundleEventForwarder
import pl.obsalix.msb.core.ImplementationSwitch
import com.google.android.gms.maps.model.PolylineOptions as GmsPolylineOptions
import com.huawei.hms.maps.model.PolylineOptions as HuaweiPolylineOptions

class PolylineOptions : BundleEventForwarder, Parcelable {
    // Wraps a new Huawei or Google options instance
    constructor() : super(
        ImplementationSwitch.select(
            HuaweiPolylineOptionsFactory,
            GmsPolylineOptionsFactory
        )
    )

    constructor(options: HuaweiPolylineOptions) : super(options)
    constructor(options: GmsPolylineOptions) : super(options)

    /**
     * This getter only works when target holds the Huawei type; otherwise the cast throws
     * ClassCastException.
     */
    val huaweiOptions: HuaweiPolylineOptions
        get() = target as HuaweiPolylineOptions

    override fun describeContents() = 0

    /**
     * The parcel holds the SDK's own layout and no marker of which SDK wrote it, so CREATOR must
     * be run under the same implementation.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        ImplementationSwitch.runForImplementation(
            { huaweiOptions.writeToParcel(parcel, flags) },
            { (target as GmsPolylineOptions).writeToParcel(parcel, flags) }
        )
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<PolylineOptions> {
            override fun createFromParcel(parcel: Parcel): PolylineOptions = ImplementationSwitch.select(
                HuaweiPolylineOptionsReader(parcel),
                GmsPolylineOptionsReader(parcel)
            )

            override fun newArray(size: Int) = arrayOfNulls<PolylineOptions?>(size)
        }
    }
}
