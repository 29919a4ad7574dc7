// Stand-in for Google Mobile Ads' BaseAdView (not served): an empty frame that shows no ad.
package com.google.android.gms.ads

import android.content.Context
import android.widget.FrameLayout

open class BaseAdView(context: Context) : FrameLayout(context) {
    var adUnitId: String? = null
    var isLoading = false
        protected set

    fun destroy() {
        isLoading = false
        removeAllViews()
    }
}
