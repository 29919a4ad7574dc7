// Stand-in for AppGallery Connect options (not served): the app ships no agconnect configuration, so every value is absent.
package com.huawei.agconnect

import android.content.Context

class AGConnectOptionsBuilder {
    fun build(context: Context): AGConnectOptions = AGConnectOptions()
}

class AGConnectOptions {
    fun getString(path: String): String? = null
}
