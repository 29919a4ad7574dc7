// Stand-in for the HMS instance id (HMS is not served): every call fails as HMS Core is missing.
package com.huawei.hms.aaid

import android.content.Context
import com.huawei.hms.common.ApiException

class HmsInstanceId private constructor() {

    val id: String
        get() = throw ApiException.servicesMissing()

    fun getToken(appId: String?, scope: String): String = throw ApiException.servicesMissing()

    companion object {
        @JvmStatic
        fun getInstance(context: Context): HmsInstanceId = HmsInstanceId()
    }
}
