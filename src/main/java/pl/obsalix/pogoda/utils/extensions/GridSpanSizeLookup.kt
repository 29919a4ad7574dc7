/*
 * Lets a GridLayoutManager take each item's span count from a caller-supplied function of the
 * adapter position.
 */
package pl.obsalix.pogoda.utils.extensions

import androidx.recyclerview.widget.GridLayoutManager

class GridSpanSizeLookup(private val spanSizeFunction: (Int) -> Int) : GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int): Int = spanSizeFunction(position)
}
