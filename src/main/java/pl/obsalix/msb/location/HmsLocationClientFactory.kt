package pl.obsalix.msb.location

import android.content.Context
import location.huawei.HuaweiLocationProvider

/**
 * Builds a new provider on each call.
 */
class HmsLocationClientFactory(private val context: Context) : () -> LocationApi {

    override fun invoke(): LocationApi {
        return HuaweiLocationProvider(context)
    }
}
