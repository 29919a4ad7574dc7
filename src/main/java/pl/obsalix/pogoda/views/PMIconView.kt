/*
 * FrameLayout that inflates the PM icon layout and shows a PmType as an image and a label taken
 * from its imgResId and valueLabel. Child lookups go through findCachedView, which stores each
 * found view in viewCache.
 */
package pl.obsalix.pogoda.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import pl.obsalix.pogoda.R
import pl.obsalix.pogoda.air.PmType

class PMIconView constructor(
    context: Context, attrs: AttributeSet?
) : FrameLayout(context, attrs, DEFAULT_VALUE) {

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
        // Must run before setPM so that the image and label children exist.
        LayoutInflater.from(context).inflate(R.layout.pm_icon_view, this, true)
    }

    /**
     * Both casts throw if the inflated layout lacks the image or label ids.
     */
    fun setPM(pm: PmType) {
        (findCachedView(R.id.image) as ImageView).setImageResource(pm.imgResId)
        (findCachedView(R.id.label) as TextView).text = pm.valueLabel
    }

    companion object {
        /**
         * Passed as defStyleAttr; 0 means no default style attribute.
         */
        private const val DEFAULT_VALUE = 0
    }
}
