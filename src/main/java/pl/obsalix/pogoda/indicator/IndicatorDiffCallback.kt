package pl.obsalix.pogoda.indicator

import androidx.recyclerview.widget.DiffUtil

/**
 * Both lists are read by index and kept by reference, not copied, so they must not change while
 * the diff runs.
 */
class IndicatorDiffCallback(
    private val oldItems: List<Item>,
    private val newItems: List<Item>
) : DiffUtil.Callback() {

    // Compares whole items
    override fun areContentsTheSame(
        oldItemPosition: Int,
        newItemPosition: Int
    ): Boolean = oldItems[oldItemPosition] == newItems[newItemPosition]

    // Compares item ids only
    override fun areItemsTheSame(
        oldItemPosition: Int,
        newItemPosition: Int
    ): Boolean = oldItems[oldItemPosition].id == newItems[newItemPosition].id

    // Size of the new list
    override fun getNewListSize(): Int = newItems.size

    // Size of the old list
    override fun getOldListSize(): Int = oldItems.size
}
