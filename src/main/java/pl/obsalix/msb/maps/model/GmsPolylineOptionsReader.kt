/*
 * When invoked, reads a Google PolylineOptions from the parcel and wraps it in this package's
 * type.
 */
package pl.obsalix.msb.maps.model

import android.os.Parcel
import com.google.android.gms.maps.model.PolylineOptions as GmsPolylineOptions

class GmsPolylineOptionsReader(private val parcel: Parcel) : () -> PolylineOptions {
    override fun invoke() = PolylineOptions(GmsPolylineOptions.CREATOR.createFromParcel(parcel))
}
