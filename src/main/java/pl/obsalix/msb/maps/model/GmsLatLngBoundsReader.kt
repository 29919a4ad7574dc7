/*
 * When invoked, reads a Google LatLngBounds from the parcel and wraps it in this package's type.
 */
package pl.obsalix.msb.maps.model

import android.os.Parcel
import com.google.android.gms.maps.model.LatLngBounds as GmsLatLngBounds

class GmsLatLngBoundsReader(private val parcel: Parcel) : () -> LatLngBounds {
    override fun invoke() = LatLngBounds(GmsLatLngBounds.CREATOR.createFromParcel(parcel))
}
