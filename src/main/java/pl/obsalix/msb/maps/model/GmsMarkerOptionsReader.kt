/*
 * When invoked, reads a Google MarkerOptions from the parcel and wraps it in the local type.
 */
package pl.obsalix.msb.maps.model

import android.os.Parcel
import com.google.android.gms.maps.model.MarkerOptions as GmsMarkerOptions

class GmsMarkerOptionsReader(private val parcel: Parcel) : () -> MarkerOptions {
    override fun invoke() = MarkerOptions(GmsMarkerOptions.CREATOR.createFromParcel(parcel))
}
