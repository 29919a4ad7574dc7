/*
 * Keeps a floating header label in step with a scrolling RecyclerView. The header shows the label
 * of the first visible item. When a later visible item starts a new label, the header slides left
 * by however much that item's left edge overlaps it, so the new group pushes the old header out.
 * The caller supplies the per-position label lookup and sets the text itself through
 * onHeaderChanged.
 */
package pl.obsalix.pogoda.views

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

object StickyHeaderHelper {
    /**
     * Both size and mode are UNSPECIFIED, so the header measures to its own natural size.
     */
    val UNSPECIFIED_SPEC: Int = View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)

    fun updateStickyHeader(
        recyclerView: RecyclerView,
        view: TextView,
        items: List<Any>,
        label: (Int) -> String,
        onHeaderChanged: (String) -> Unit
    ) {
        // This assumes a LinearLayoutManager, and any other layout manager fails this cast.
        val firstVisibleItem = (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
        val lastVisibleItem = (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
        val firstVisibleItemLabel = label.invoke(firstVisibleItem)

        val previousText = view.text
        onHeaderChanged(firstVisibleItemLabel)
        if (previousText != view.text) {
            // If the text changed then the view size has to be recalculated
            view.measure(UNSPECIFIED_SPEC, UNSPECIFIED_SPEC)
        }

        var nextDifferentLabelIndex = -1
        // The loop scans forward from the first visible position for a different label. The
        // subList size is last minus first, so the last visible item itself is never checked.
        for (index in 0 until items.subList(firstVisibleItem, lastVisibleItem).size) {
            if (firstVisibleItemLabel != label.invoke(firstVisibleItem + index)) {
                nextDifferentLabelIndex = firstVisibleItem + index
                break
            }
        }

        if (nextDifferentLabelIndex != -1) {
            val nextLayoutManager = recyclerView.layoutManager as LinearLayoutManager
            val nextView = nextLayoutManager.findViewByPosition(nextDifferentLabelIndex)
            if (nextView != null) {
                val dx = nextView.left

                // Example: a header 120px wide with the next group starting at left 80 gives a
                // translation of -40. Once dx reaches 120 or more, the header sits at 0.
                if (dx - view.measuredWidth < 0) {
                    view.translationX = (dx - view.measuredWidth).toFloat()
                } else {
                    view.translationX = 0f
                }
            }
        } else {
            view.translationX = 0f
        }
    }
}
