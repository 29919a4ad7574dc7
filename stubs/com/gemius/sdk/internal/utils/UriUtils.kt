// Stand-in for the Gemius SDK's URI check (not served): refuses a host that is not https.
package com.gemius.sdk.internal.utils

import android.net.Uri

object UriUtils {
    @JvmStatic
    fun requireHttpsScheme(uri: Uri) {
        require(uri.scheme == "https") { "https required: $uri" }
    }
}
