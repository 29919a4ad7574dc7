// Stand-in for the Gemius audience settings (not served), under the name the app reads: e is the one instance, a the hit collector host, b the script identifier.
package com.gemius.sdk.audience

import android.net.Uri

class a_2 private constructor() {
    @JvmField
    var a: Uri? = null

    @JvmField
    var b: String? = null

    companion object {
        @JvmField
        val e = a_2()
    }
}
