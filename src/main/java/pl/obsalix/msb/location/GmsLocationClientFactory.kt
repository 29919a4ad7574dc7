package pl.obsalix.msb.location

import android.content.Context
import pl.obsalix.msb.location.gms.GmsLocationProvider

/**
 * Builds a new provider on each call; Any lets both factories share one type.
 */
class GmsLocationClientFactory(private val context: Context) : () -> Any {

    override fun invoke(): Any {
        return GmsLocationProvider(context)
    }
}
