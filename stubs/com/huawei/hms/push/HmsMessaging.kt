// Stand-in for HMS Push Kit messaging (HMS is not served): a topic subscription fails as HMS Core is missing.
package com.huawei.hms.push

import android.content.Context
import com.huawei.hmf.tasks.Task
import com.huawei.hms.common.ApiException

class HmsMessaging private constructor() {

    fun subscribe(topic: String): Task<Void?> = Task.forError(ApiException.servicesMissing())

    companion object {
        @JvmStatic
        fun getInstance(context: Context): HmsMessaging = HmsMessaging()
    }
}
