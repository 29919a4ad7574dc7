/*
 * When invoked, reads a Google VisibleRegion from the parcel and wraps it in the local type.
 */
package pl.obsalix.msb.maps.model

import android.os.Parcel
import com.google.android.gms.maps.model.VisibleRegion as GmsVisibleRegion

class GmsVisibleRegionReader(private val parcel: Parcel) : () -> VisibleRegion {
    override fun invoke() = VisibleRegion(GmsVisibleRegion.CREATOR.createFromParcel(parcel))
}
