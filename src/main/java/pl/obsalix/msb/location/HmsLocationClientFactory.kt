package pl.obsalix.msb.location

import android.content.Context
import location.huawei.HuaweiLocationProvider

/**
 * Builds a new provider on each call; Any lets both factories share one type.
 */
class HmsLocationClientFactory(private val context: Context) : () -> Any {

    override fun invoke(): Any {
        return HuaweiLocationProvider(context)
    }
}
