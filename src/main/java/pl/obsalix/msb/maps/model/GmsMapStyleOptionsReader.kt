/*
 * When invoked, reads a Google MapStyleOptions from the parcel and wraps it in this package's
 * type.
 */
package pl.obsalix.msb.maps.model

import android.os.Parcel
import com.google.android.gms.maps.model.MapStyleOptions as GmsMapStyleOptions

class GmsMapStyleOptionsReader(private val parcel: Parcel) : () -> MapStyleOptions {
    override fun invoke() = MapStyleOptions(GmsMapStyleOptions.CREATOR.createFromParcel(parcel))
}
