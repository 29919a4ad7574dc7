// Stand-in for HMS availability (HMS is not served): HMS Core is never present.
package com.huawei.hms.api

import android.content.Context
import com.huawei.hms.common.ApiException

class HuaweiApiAvailability private constructor() {

    /** Answers SERVICE_MISSING (1), the code ConnectionResult uses for a missing service. */
    fun isHuaweiMobileServicesAvailable(context: Context): Int = ApiException.servicesMissing().statusCode

    companion object {
        private val instance = HuaweiApiAvailability()

        @JvmStatic
        fun getInstance(): HuaweiApiAvailability = instance
    }
}
