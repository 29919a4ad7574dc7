/*
 * Shows a radar map in a WebView, built from an HTML snippet kept in string resources, with a
 * shimmering placeholder until the page has loaded. Construction inflates the layout and makes the
 * attribution link clickable. loadWebView must then be called to build the WebView, hook up touch
 * analytics and the load-finished callback, and insert it into the shimmer frame. Views are looked
 * up through findCachedView, which keeps each view it finds by id.
 */
package pl.obsalix.pogoda.home

import app.analytics.AnalyticsEvent
import app.analytics.ScreenTracker
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.TextView
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature
import com.facebook.shimmer.ShimmerFrameLayout
import pl.obsalix.pogoda.R
import pl.obsalix.pogoda.utils.extensions.removeLinkUnderlining

class MeteoblueRadar(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private val viewCache = HashMap<Int, View>()

    /**
     * Inflation has to come first so the link TextView exists for the lookups below.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.view_meteoblue_radar, this, true)
        // Make links clickable
        (findCachedView(R.id.meteoradarLink) as TextView).movementMethod = LinkMovementMethod.getInstance()
        (findCachedView(R.id.meteoradarLink) as TextView).removeLinkUnderlining()
    }


    private fun setRadarTouchListener(webView: WebView) {
        webView.setOnTouchListener(object : OnTouchListener {
            var time: Long = 0
            override fun onTouch(view: View, event: MotionEvent): Boolean {
                // Stops scrolling parents from taking over the gesture, so pans and pinches reach
                // the map.
                view.parent.requestDisallowInterceptTouchEvent(true)
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> time = System.currentTimeMillis()
                    // A press shorter than the tap timeout counts as a click and anything longer
                    // as a zoom. With a 100 ms timeout, down at 1000 and up at 1050 sends a click,
                    // and up at 1300 sends a zoom. Other actions, such as moves, are ignored.
                    MotionEvent.ACTION_UP -> if (System.currentTimeMillis() - time < ViewConfiguration.getTapTimeout()) {
                        ScreenTracker.sendEvent(AnalyticsEvent.RADAR_CLICK_EVENT, context)
                    } else {
                        ScreenTracker.sendEvent(AnalyticsEvent.RADAR_ZOOM_EVENT, context)
                    }
                }
                // Returning false leaves the event unconsumed, so the WebView still handles it.
                return false
            }
        })
    }

    // Helper method - if view for provided id is already found previously, use that value
    // from viewCache, if not find view by findViewById and save the value in viewCache
    fun findCachedView(id: Int): View? {
        var v = viewCache[id]
        // A miss is not stored, so an id that is not found now is looked up again on the next
        // call.
        if (v == null) {
            v = findViewById(id)
            if (v != null) {
                viewCache[id] = v
            }
        }
        return v
    }

    /**
     * Each call creates a new WebView. It is added at index 0 of the shimmer frame, so it is drawn
     * beneath the placeholder until onPageFinished removes that view.
     */
    fun loadWebView() {
        val webView = WebView(this.context)
        webView.settings.javaScriptEnabled = true
        webView.isVerticalScrollBarEnabled = false
        webView.isHorizontalScrollBarEnabled = false
        setRadarTouchListener(webView)
        webView.webViewClient = object : WebViewClient() {
            // Runs once the page has loaded: the shimmer stops and the placeholder is taken out of
            // the frame.
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                val webViewFrame: ShimmerFrameLayout = findCachedView(R.id.webViewFrame) as ShimmerFrameLayout
                webViewFrame.stopShimmer()
                webViewFrame.removeView(findCachedView(R.id.radarPlaceholder))
            }
        }
        val radarIframe: String = resources.getText(R.string.meteoblue_radar_iframe).toString()

        // Dark theme only. Where the platform has algorithmic darkening (Android 13+; webkit 1.4.0
        // has no compat call for it) it is used; otherwise force dark is applied where supported.
        if ((context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                webView.settings.setAlgorithmicDarkeningAllowed(true)
            } else webView.settings.let {
                if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
                    WebSettingsCompat.setForceDark(it, WebSettingsCompat.FORCE_DARK_ON)
                }
            }
        }

        // The base URL sets the origin that the snippet's relative links and scripts resolve
        // against.
        webView.loadDataWithBaseURL(
            "https://www.meteoblue.com",
            radarIframe, "text/html", "UTF-8", null
        )
        (findCachedView(R.id.webViewFrame) as ShimmerFrameLayout).addView(webView, 0)
    }
}
