// Stand-in for the AppsFlyer attribution SDK (an ads-measurement service, not rebuilt): it keeps the
// started state and logs each event and token it is given, and sends nothing.
package com.appsflyer

import android.content.Context
import android.util.Log

class AppsFlyerLib private constructor() {
    private var devKey: String? = null
    var isStarted = false
        private set

    fun init(key: String, listener: Any?, context: Context): AppsFlyerLib = apply { devKey = key }

    fun start(context: Context) {
        isStarted = devKey != null
    }

    fun logEvent(context: Context, name: String, values: Map<String, Any>?) {
        Log.d(TAG, "event $name $values")
    }

    fun updateServerUninstallToken(context: Context, token: String) {
        Log.d(TAG, "uninstall token $token")
    }

    companion object {
        private const val TAG = "AppsFlyer"
        private val instance = AppsFlyerLib()

        @JvmStatic
        fun getInstance() = instance
    }
}
