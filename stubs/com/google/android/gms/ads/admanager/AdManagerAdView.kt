// Stand-in for Google Mobile Ads' AdManagerAdView (not served): a load is asked for, and no ad ever arrives.
package com.google.android.gms.ads.admanager

import android.content.Context
import com.google.android.gms.ads.BaseAdView

class AdManagerAdView(context: Context) : BaseAdView(context) {
    fun loadAd(request: AdManagerAdRequest) {
        isLoading = true
    }
}
