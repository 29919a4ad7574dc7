/*
 * Lets DiffUtil compare two indicator lists: two rows are the same entry when their itemId values
 * match, and they are unchanged only when the whole items are equal.
 */
package pl.obsalix.pogoda.indicators

import androidx.recyclerview.widget.DiffUtil

class DiffCallback(val old: List<IndicatorListItem>, val new: List<IndicatorListItem>) :
    DiffUtil.Callback() {
    override fun getOldListSize(): Int = old.size

    override fun getNewListSize(): Int = new.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        old[oldItemPosition].itemId == new[newItemPosition].itemId

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        old[oldItemPosition] == new[newItemPosition]
}
