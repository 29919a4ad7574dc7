/*
 * When invoked, reads a Google LatLng from the parcel and wraps it.
 */
package pl.obsalix.msb.maps.model

import android.os.Parcel
import com.google.android.gms.maps.model.LatLng as GmsLatLng

class GmsLatLngReader(private val parcel: Parcel) : () -> LatLng {
    override fun invoke() = LatLng(GmsLatLng.CREATOR.createFromParcel(parcel))
}
