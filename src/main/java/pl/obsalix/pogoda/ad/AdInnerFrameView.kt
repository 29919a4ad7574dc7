/*
 * A frame that tracks one ad view in adView. destroy detaches that view before destroying it and
 * then clears the reference, so a second destroy does nothing.
 */
package pl.obsalix.pogoda.ad

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.google.android.gms.ads.BaseAdView
import com.google.android.gms.ads.admanager.AdManagerAdView
import javax.security.auth.Destroyable

class AdInnerFrameView(c: Context, attrs: AttributeSet?) : FrameLayout(c, attrs, 0), Destroyable {
    var adView: AdManagerAdView? = null

    override fun destroy() {
        val baseAdView: BaseAdView? = adView
        if (baseAdView != null) {
            removeView(baseAdView)
            baseAdView.destroy()
        }
        adView = null
    }
}
