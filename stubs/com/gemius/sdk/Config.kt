// Stand-in for the Gemius SDK's global settings (not served): the values are kept and logged.
package com.gemius.sdk

import android.util.Log

object Config {
    var loggingEnabled = false
        private set

    @JvmStatic
    fun setLoggingEnabled(enabled: Boolean) {
        loggingEnabled = enabled
    }

    @JvmStatic
    fun setAppInfo(name: String, version: String) {
        Log.i("Gemius", "app $name $version")
    }
}
