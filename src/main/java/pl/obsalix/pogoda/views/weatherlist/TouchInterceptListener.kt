/*
 * Keeps the parent of a RecyclerView from taking over a mostly horizontal gesture. On each move it
 * compares the horizontal and vertical distance from the touch-down point and asks the parent not
 * to intercept while the horizontal distance is larger. Any other action clears the stored points
 * and releases the parent. It always returns false, so the RecyclerView still handles every touch
 * itself.
 */
package pl.obsalix.pogoda.views.weatherlist

import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.absoluteValue

class TouchInterceptListener : RecyclerView.OnItemTouchListener {

    private var downX = 0f
    private var downY = 0f
    private var lastX = 0f
    private var lastY = 0f

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        when (e.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = e.x
                downY = e.y
            }

            MotionEvent.ACTION_MOVE -> {
                lastX = e.x
                lastY = e.y
                // Example: down at (100,100) and move to (40,110) gives 60 > 10, so the parent is
                // blocked. A tie releases the parent.
                if (downX.minus(lastX).absoluteValue > downY.minus(lastY).absoluteValue) {
                    rv.parent.requestDisallowInterceptTouchEvent(true)
                } else {
                    rv.parent.requestDisallowInterceptTouchEvent(false)
                }
            }

            else -> {
                downX = 0f
                downY = 0f
                lastX = 0f
                lastY = 0f
                rv.parent.requestDisallowInterceptTouchEvent(false)
            }
        }
        return false
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
        // nothing here
    }

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
        // nothing here
    }
}
