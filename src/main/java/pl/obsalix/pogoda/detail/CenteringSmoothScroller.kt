package pl.obsalix.pogoda.detail

import android.content.Context
import androidx.recyclerview.widget.LinearSmoothScroller

class CenteringSmoothScroller (context: Context) : LinearSmoothScroller(context) {
    // Offset that moves the view's center to the center of the box
    override fun calculateDtToFit(viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int, snapPreference: Int): Int {
        // Example: box 0..1000 and view 100..200 give 500 - 150 = 350. snapPreference is ignored.
        return (boxEnd - boxStart) / 2 + boxStart - ((viewEnd - viewStart) / 2 + viewStart)
    }

    /**
     * Ignores dx and always returns 300.
     */
    override fun calculateTimeForScrolling(dx: Int): Int {
        return 300
    }
}
