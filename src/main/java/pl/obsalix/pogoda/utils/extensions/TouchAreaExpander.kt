/*
 * Widens a TextView's touch area by a fixed pixel amount on every side, using a TouchDelegate set
 * on the parent, which replaces any existing delegate there. Run it after layout, because
 * getHitRect reads the target's current bounds in its parent's coordinates.
 */
package pl.obsalix.pogoda.utils.extensions

import android.graphics.Rect
import android.view.TouchDelegate
import android.view.View
import android.widget.TextView

class TouchAreaExpander(
    private val target: TextView,
    private val parent: View,
    private val expansion: Int,
) : Runnable {

    override fun run() {
        val bounds = Rect()

        target.getHitRect(bounds)

        bounds.top -= expansion
        bounds.bottom += expansion
        bounds.right += expansion
        bounds.left -= expansion

        parent.touchDelegate = TouchDelegate(bounds, target)
    }
}
