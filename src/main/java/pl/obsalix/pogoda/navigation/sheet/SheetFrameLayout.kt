/*
 * Container that leaves a blank area above its one child, as tall as the sheet itself. SheetView
 * sets sheetViewHeight before measuring, so this layout measures as that height plus the child's
 * height, with the child stretched to at least sheetViewHeight plus the corner radius.
 */
package pl.obsalix.pogoda.navigation.sheet

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import pl.obsalix.pogoda.R

class SheetFrameLayout(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(
    context,
    attrs,
    0
) {

    private val cornerRadius = context.resources.getDimensionPixelSize(R.dimen.view_sheet_fragment_corner_radius)
    var sheetViewHeight = 0
    
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        val child = getChildAt(0)
        var measuredHeight = child.measuredHeight

        // E.g. sheetViewHeight 1000, radius 16, child 400: the child is remeasured to exactly 1016
        // and this layout reports 2016; a child of 1500 is kept and gives 2500.
        val newHeight = sheetViewHeight + cornerRadius
        if (measuredHeight < newHeight) {
            val newHeightSpec = View.MeasureSpec.makeMeasureSpec(newHeight, View.MeasureSpec.EXACTLY)
            child.measure(widthMeasureSpec, newHeightSpec)
            measuredHeight = newHeight
        }

        setMeasuredDimension(measuredWidth, sheetViewHeight + measuredHeight)
    }
}
