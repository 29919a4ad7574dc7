package pl.obsalix.msb.location

import android.content.Context
import pl.obsalix.msb.location.gms.GmsLocationProvider

/**
 * Builds a new provider on each call.
 */
class GmsLocationClientFactory(private val context: Context) : () -> LocationApi {

    override fun invoke(): LocationApi {
        return GmsLocationProvider(context)
    }
}
