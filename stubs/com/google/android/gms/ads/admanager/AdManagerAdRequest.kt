// Stand-in for Google Mobile Ads' AdManagerAdRequest (not served): a request with no targeting.
package com.google.android.gms.ads.admanager

class AdManagerAdRequest private constructor() {
    class Builder {
        fun build() = AdManagerAdRequest()
    }
}
