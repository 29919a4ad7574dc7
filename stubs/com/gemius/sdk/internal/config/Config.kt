// Stand-in for the Gemius SDK's internal configuration (not served): keeps the hit domain of its cookies.
package com.gemius.sdk.internal.config

import android.util.Log

class Config private constructor() {
    val cookieHelperConfig = CookieHelperConfig()

    class CookieHelperConfig {
        var hitDomain: String? = null
            private set

        fun setHitDomain(domain: String, enabled: Boolean) {
            hitDomain = if (enabled) domain else null
            Log.i("Gemius", "hit domain $hitDomain")
        }
    }

    companion object {
        private val config = Config()

        @JvmStatic
        fun get(): Config = config
    }
}
