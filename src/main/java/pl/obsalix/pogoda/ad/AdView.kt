/*
 * Shows one banner ad inside an inflated layout with a shimmer placeholder. setData tears down any
 * earlier ad in the inner AdInnerFrameView, creates a fresh AdManagerAdView and starts loading it.
 * destroy performs the same teardown without creating a new ad. The single lifecycleObserver is
 * added to lifecycle on attach and removed on detach, so lifecycle must be set before the view is
 * attached. Child views are looked up through a cache.
 */
package pl.obsalix.pogoda.ad

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.gms.ads.BaseAdView
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerAdView
import ads.AdData
import ads.AdLifecycleObserver
import javax.security.auth.Destroyable
import pl.obsalix.pogoda.R

class AdView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs, 0), Destroyable {
    var adPlace: AdData? = null
    val lifecycleObserver = AdLifecycleObserver(this, 0)
    var lifecycle: Lifecycle? = null
    /**
     * Memoizes findViewById by id. Only views that are found get stored, so a missing id is
     * searched again on every call.
     */
    val viewCache = LinkedHashMap<Int, View>()

    init {
        LayoutInflater.from(context).inflate(R.layout.ad, this, true)
        // Keeps the ad and the other children from taking focus.
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS)
    }

    fun findCachedView(id: Int): View? {
        val cache = viewCache
        var view: View? = cache[id]
        if (view == null) {
            view = findViewById<View>(id)
            if (view != null) {
                cache[id] = view
            } else {
                view = null
            }
        }
        return view
    }

    fun hideDivider() {
        findCachedView(R.id.dividerTop)!!.setVisibility(INVISIBLE)
    }

    override fun destroy() {
        // The cast requires the layout to declare adFrame as an AdInnerFrameView.
        val view = findCachedView(R.id.adFrame) as AdInnerFrameView
        val baseAdView: BaseAdView? = view.adView
        if (baseAdView != null) {
            view.removeView(baseAdView)
            baseAdView.destroy()
        }
        view.adView = null
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val currentLifecycle = lifecycle
        // If lifecycle is set only after attachment, no observer is added until the view is
        // attached again.
        if (currentLifecycle != null) {
            currentLifecycle.addObserver(lifecycleObserver)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        val currentLifecycle = lifecycle
        if (currentLifecycle != null) {
            currentLifecycle.removeObserver(lifecycleObserver)
        }
    }

    fun setData(adPlace: AdData) {
        this.adPlace = adPlace
        val view = findCachedView(R.id.adFrame) as AdInnerFrameView
        val baseAdView: BaseAdView? = view.adView
        if (baseAdView != null) {
            view.removeView(baseAdView)
            baseAdView.destroy()
        }
        view.adView = null
        val newAdView = AdManagerAdView(view.context.applicationContext)
        newAdView.adUnitId = adPlace.adUnitId
        view.adView = newAdView
        view.addView(newAdView)
        val adView1: View? = view.adView
        // addView without parameters gives the child the frame's default FrameLayout.LayoutParams,
        // which is why this cast holds.
        val layoutParams = adView1!!.layoutParams
        val lp = layoutParams as FrameLayout.LayoutParams
        lp.gravity = Gravity.CENTER_VERTICAL
        if (view.adView == null) {
            throw NullPointerException()
        }
        val placeholder = R.id.placeholder
        val layoutParams1 = findCachedView(placeholder)!!.layoutParams
        val size = 0f
        // With size 0 the placeholder gets 0 px in both directions at any density, for example 0 ×
        // 2.625 = 0.
        layoutParams1.width = (Resources.getSystem().displayMetrics.density * size).toInt()
        findCachedView(placeholder)!!.layoutParams.height =
            (size * Resources.getSystem().displayMetrics.density).toInt()
        findCachedView(placeholder)!!.setVisibility(VISIBLE)
        (findCachedView(R.id.shimmer) as ShimmerFrameLayout).startShimmer()
        // Loading starts only once the placeholder is visible and the shimmer is running.
        newAdView.loadAd(AdManagerAdRequest.Builder().build())
    }

    companion object {
        const val NONE = 0
    }
}
