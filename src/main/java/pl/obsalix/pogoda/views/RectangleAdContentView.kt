/*
 * FrameLayout that inflates the rectangle ad layout and forwards data, lifecycle and destruction
 * to its inner AdView. At construction it reads the first attribute of the RectangleAdContentView
 * styleable, defaulting to true. When that attribute is false, it hides the AdView's divider and
 * makes its bottom divider invisible. Implementing Destroyable lets owners release the ad through
 * destroy().
 */
package pl.obsalix.pogoda.views

import ads.AdData
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import javax.security.auth.Destroyable
import pl.obsalix.pogoda.R
import pl.obsalix.pogoda.ad.AdView

class RectangleAdContentView
    constructor(
        context: Context, attrs: AttributeSet?
    ) : FrameLayout(context, attrs, DEFAULT_VALUE), Destroyable {

    private val viewCache = LinkedHashMap<Int, View>()

    // Looks a child view up once and keeps it for later calls
    fun findCachedView(viewId: Int): View? {
        var view = viewCache[viewId]
        if (view == null) {
            view = findViewById(viewId)
            if (view != null) {
                viewCache[viewId] = view
            }
        }
        return view
    }

    init {
        // Both default style arguments are 0, so only attrs and the theme supply values.
        val styledAttributes = context.theme.obtainStyledAttributes(attrs, R.styleable.RectangleAdContentView, DEFAULT_VALUE, DEFAULT_VALUE)
        val view = LayoutInflater.from(context).inflate(R.layout.view_rectangle_ad, this, true)

        // Index 0 is the styleable's first attribute; if it is absent, true is used and the
        // dividers are left as they are.
        if (!styledAttributes.getBoolean(0, true)) {
            view.findViewById<AdView>(R.id.adView)!!.hideDivider()
            view.findViewById<AdView>(R.id.adView)!!.findCachedView(R.id.dividerBottom)!!.visibility = View.INVISIBLE
        }

        // A TypedArray must be recycled after use, and nothing reads styledAttributes past this
        // point.
        styledAttributes.recycle()
    }

    override fun destroy() {
        (findCachedView(R.id.adView) as AdView).destroy()
    }

    // setData, setLifecycle and destroy each cast R.id.adView, so the layout must contain an
    // AdView with that id.
    fun setData(adPlace: AdData) {
        (findCachedView(R.id.adView) as AdView).setData(adPlace)
    }

    fun setLifecycle(lifecycle: Lifecycle?) {
        (findCachedView(R.id.adView) as AdView).lifecycle = lifecycle
    }

    companion object {
        private const val DEFAULT_VALUE = 0
    }

}
