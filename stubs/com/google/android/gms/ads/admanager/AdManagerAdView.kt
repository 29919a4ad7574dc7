// Stand-in for Google Mobile Ads' AdManagerAdView (not served): shows no ad.
package com.google.android.gms.ads.admanager

import android.content.Context
import com.google.android.gms.ads.BaseAdView

class AdManagerAdView(context: Context) : BaseAdView(context)
