/*
 * Header view that inflates its own layout, takes its title from a styled attribute and reacts to
 * a scroll offset passed in by its caller. updateElevation deepens the shadow and drives a
 * MotionLayout transition as the offset grows toward the header's height. updateTitle swaps the
 * title text once the offset passes half that height. Child views are looked up once and kept in a
 * map that all three use.
 */
package pl.obsalix.pogoda.tabs

import android.content.Context
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import kotlin.math.abs
import kotlin.math.max
import pl.obsalix.pogoda.R

class TableHeader(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {

    private val viewCache = mutableMapOf<Int, View>()
    private val elevationDivisor = 3f

    init {
        inflate(context, R.layout.item_table_header, this)
        val array = context.obtainStyledAttributes(attrs, R.styleable.TableHeader)
        (getCachedView(R.id.title) as TextView).text = array.getString(1)
        array.recycle()
        (getCachedView(R.id.groupHeaderOnMiddle) as Group).visibility = View.GONE
        (getCachedView(R.id.groupHeaderOnTop) as Group).visibility = View.VISIBLE
    }

    fun getCachedView(ids: Int): View? {
        // A lookup that returns null is not stored, so a missing id is searched for again on each
        // call.
        return viewCache[ids] ?: findViewById<View>(ids)?.also { viewCache[ids] = it }
    }

    fun updateElevation(headerVerticalOffset: Int) {
        val currentHeaderHeight = height
        if (headerVerticalOffset < currentHeaderHeight) {
            // The offset is divided by 3 and by the density scale, with a floor of 1. For example,
            // an offset of 90 at 480 dpi gives 90 / 3 / 3 = 10. Progress is the offset's share of
            // the header height.
            elevation = max((headerVerticalOffset.toFloat() / elevationDivisor) / (context.resources.displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT), 1f)
            (getCachedView(R.id.itemTableHeaderMotionLayout) as MotionLayout).progress = (headerVerticalOffset.toFloat() / currentHeaderHeight.toFloat())
        } else {
            // At or past full height, elevation is held at height / 3 / scale and the transition
            // is pinned at its end.
            elevation = ((currentHeaderHeight.toFloat()) / elevationDivisor) / (context.resources.displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)
            (getCachedView(R.id.itemTableHeaderMotionLayout) as MotionLayout).progress = 1f
        }
    }

    fun updateTitle(headerVerticalOffset: Int, newDayTitle: String): Boolean {
        val currentHeaderHeight = height
        val abs = abs(headerVerticalOffset.toFloat())
        // height.div(2) is integer division, so a 101 px header switches at 50. The method returns
        // true when the new title was applied.
        return if (abs >= currentHeaderHeight.div(2)) {
            (getCachedView(R.id.title) as TextView).text = newDayTitle
            true
        } else {
            // Below the threshold, only an empty title is filled in, so the header is not left
            // blank.
            if ((getCachedView(R.id.title) as TextView).text.isNullOrEmpty()) {
                (getCachedView(R.id.title) as TextView).text = newDayTitle
            }
            false
        }
    }
}
