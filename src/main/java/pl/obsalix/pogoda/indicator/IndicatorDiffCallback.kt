package pl.obsalix.pogoda.indicator

import androidx.recyclerview.widget.n_2

/**
 * Both lists are read by index and kept by reference, not copied, so they must not change while
 * the diff runs.
 */
class IndicatorDiffCallback(
    private val oldItems: List<ListItem>,
    private val newItems: List<ListItem>
) : n_2.b_2() {

    // Compares whole items
    override fun a(
        oldItemPosition: Int,
        newItemPosition: Int
    ): Boolean = oldItems[oldItemPosition] == newItems[newItemPosition]

    // Compares item ids only
    override fun b(
        oldItemPosition: Int,
        newItemPosition: Int
    ): Boolean = oldItems[oldItemPosition].id == newItems[newItemPosition].id

    // Size of the new list
    override fun c(): Int = newItems.size

    // Size of the old list
    override fun d(): Int = oldItems.size
}
