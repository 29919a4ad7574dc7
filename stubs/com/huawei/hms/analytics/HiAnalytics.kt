// Stand-in for HMS Analytics (HMS is not served): events are only logged.
package com.huawei.hms.analytics

import android.content.Context
import android.os.Bundle
import android.util.Log

class HiAnalyticsInstance internal constructor() {
    private var enabled = false

    fun setAnalyticsEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    fun onEvent(name: String, params: Bundle) {
        if (enabled) Log.i("HiAnalytics", "event $name $params")
    }

    fun pageEnd(page: String?) {
        if (enabled) Log.i("HiAnalytics", "page end $page")
    }
}

object HiAnalytics {
    private val instance = HiAnalyticsInstance()

    @JvmStatic
    fun getInstance(context: Context): HiAnalyticsInstance = instance
}
