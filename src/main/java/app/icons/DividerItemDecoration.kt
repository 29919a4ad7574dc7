/*
 * Draws grid-like borders around RecyclerView items. getItemOffsets reserves a 3 px gap on every
 * side of each item, and onDraw strokes a rectangle around each child that reaches into that gap.
 * After the per-child rectangles it adds a line along the first child's top and one along the
 * layout's right edge, so the outer edges get a border too.
 */
package app.icons

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import pl.obsalix.pogoda.R

class DividerItemDecoration(private val context: Context) : RecyclerView.ItemDecoration() {
    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val padding = 3

    init {
        paint.color = context.getColor(R.color.dividerEnvironmentalParams)
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = dpToPx(context, 1f)
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        // Kotlin's indexed set maps to Rect.set(left, top, right, bottom), so each side gets 3 raw
        // pixels, not dp.
        outRect[padding, padding, padding] = padding
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val layoutManager = parent.layoutManager
        val childCount = parent.childCount

        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            layoutManager!!
            // Half-stroke offsets line the centred stroke up with the decoration edge; for
            // example, a child at top 100 with a 3 px top decoration and a 2 px stroke gets 100 -
            // 3 - 1 = 96.
            val top = child.top - layoutManager!!.getTopDecorationHeight(child) - dpToPx(context, 1f) / 2
            val bottom = child.bottom
            val left = child.left - layoutManager!!.getLeftDecorationWidth(child) + dpToPx(context, 1f) / 2
            val right = child.right + layoutManager!!.getRightDecorationWidth(child) + dpToPx(context, 1f) / 2

            val rectBottom = bottom + layoutManager!!.getBottomDecorationHeight(child) - dpToPx(context, 1f) / 2

            canvas.drawRect(left.toFloat(), top.toFloat(), right.toFloat(), rectBottom.toFloat(), paint)
        }

        // Top border along the first row
        if (childCount == 0) return
        val firstChild = parent.getChildAt(0)
        // Only reached with children, so getChildAt(0) is not null here.
        canvas.drawRect(0f, (firstChild!!.top - layoutManager!!.getTopDecorationHeight(firstChild)).toFloat(),
            layoutManager!!.width.toFloat(), (firstChild.top - layoutManager!!.getTopDecorationHeight(firstChild) + dpToPx(
                context,
                0.5f
            ) / 2).toFloat(), paint)

        // Right border from the first to the last child
        val lastChild1 = parent.getChildAt(0)
        // Both ends come from the children on screen, so the right line runs from the first
        // visible child's top decoration to the last visible child's bottom decoration.
        val lastChild2 = parent.getChildAt(parent.childCount - 1)

        val left2 = layoutManager.width - dpToPx(context, 1f) / 2
        val top2 = lastChild1!!.top - layoutManager!!.getTopDecorationHeight(lastChild1)
        val right2 = layoutManager.width
        val bottom2 = lastChild2!!.bottom + layoutManager!!.getBottomDecorationHeight(lastChild2)
        canvas.drawRect(left2.toFloat(), top2.toFloat(), right2.toFloat(), (bottom2).toFloat(), paint)
    }
}
