/*
 * FrameLayout wrapper that decides, per touch, whether its single child or an enclosing ViewPager2
 * gets a drag. On ACTION_DOWN it records the start point and stops ancestors from intercepting. On
 * ACTION_MOVE, once the scaled movement passes the touch slop, it gives the gesture back to
 * ancestors if the drag runs across the pager's axis or the child cannot scroll that way. It acts
 * only when the child can scroll in at least one direction along the pager's orientation.
 */
package pl.obsalix.pogoda.views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.abs
import kotlin.math.sign

/**
 * This is a general solution to manage ViewPager2's with arbitary view hierarchies.
 */
class NestedScrollableHost(
    context: Context, attrs: AttributeSet?
) : FrameLayout(context, attrs) {

    /**
     * The system touch slop in pixels, the threshold that scaled dx and dy are compared with.
     */
    val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    /**
     * Touch-down coordinates, overwritten on each ACTION_DOWN and read on ACTION_MOVE.
     */
    var startX = 0f
    var startY = 0f

    /**
     * Only the first child is considered; with no children it is null and every scroll check
     * returns false.
     */
    private val child: View? get() = if (childCount > 0) getChildAt(0) else null
    private val parentViewPager: ViewPager2?
        get() {
            // Walks up the parent chain to the nearest ViewPager2 ancestor; with none found, touch
            // handling is skipped entirely.
            var view: View? = parent as? View
            while (view != null && view !is ViewPager2) {
                view = view.parent as? View
            }
            return view as? ViewPager2
        }

    fun canScrollInDirection(direction: Float, orientation: Int): Boolean {
        return when (orientation) {
            // Negating the sign turns finger movement into scroll direction: a positive drag asks
            // whether the child can scroll toward -1.
            ViewPager2.ORIENTATION_HORIZONTAL -> child?.canScrollHorizontally(-sign(direction).toInt()) ?: false
            ViewPager2.ORIENTATION_VERTICAL -> child?.canScrollVertically(-sign(direction).toInt()) ?: false
            else -> throw IllegalArgumentException()
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // With no pager ancestor, or a child that cannot scroll either way along the pager's axis,
        // events pass through untouched.
        parentViewPager?.let { viewPager2 ->
            if (canScrollInDirection(-1f, viewPager2.orientation) ||
                    canScrollInDirection(1f, viewPager2.orientation)) {
                when (ev.action) {
                    MotionEvent.ACTION_DOWN -> {
                        startX = ev.x
                        startY = ev.y
                        // Claims the gesture up front so the pager cannot take it before the drag
                        // direction is known.
                        parent.requestDisallowInterceptTouchEvent(true)
                    }
                    MotionEvent.ACTION_MOVE -> {
                        val dx = ev.x - startX
                        val dy = ev.y - startY
                        val isVpHorizontal = viewPager2.orientation == ViewPager2.ORIENTATION_HORIZONTAL

                        // assuming ViewPager2 touch-slop is 2x touch-slop of child
                        val scaledDx = if (isVpHorizontal) abs(dx) * .5f else abs(dx) * 1f
                        val scaledDy = if (isVpHorizontal) abs(dy) * 1f else abs(dy) * .5f

                        // Example, horizontal pager, touchSlop 8: dx 12 and dy 4 give scaledDx 6
                        // and scaledDy 4, neither above 8, so nothing changes yet; dx 20 gives 10
                        // and passes.
                        if (scaledDx > touchSlop || scaledDy > touchSlop) {
                            // True when the drag runs mostly across the pager's axis, so ancestors
                            // may intercept again.
                            if (isVpHorizontal == (scaledDy > scaledDx)) {
                                parent.requestDisallowInterceptTouchEvent(false)
                            } else {
                                // Along the pager's axis the child keeps the gesture while it can
                                // scroll that way; otherwise, for example at its end, the pager
                                // takes over.
                                if (canScrollInDirection(if (isVpHorizontal) dx else dy, viewPager2.orientation)) {
                                    parent.requestDisallowInterceptTouchEvent(true)
                                } else {
                                    parent.requestDisallowInterceptTouchEvent(false)
                                }
                            }
                        }
                    }
                }
            }
        }
        // Returns the superclass result and never intercepts itself; it only steers ancestors
        // through requestDisallowInterceptTouchEvent.
        return super.onInterceptTouchEvent(ev)
    }
}
