/*
 * Produces a new, empty Google PolylineOptions on each call, typed as Any.
 */
package pl.obsalix.msb.maps.model

import com.google.android.gms.maps.model.PolylineOptions as GmsPolylineOptions

object GmsPolylineOptionsFactory : () -> Any {
    override fun invoke(): Any = GmsPolylineOptions()
}
