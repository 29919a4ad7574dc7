/*
 * Tells DiffUtil how two alert lists relate, using equals both for identity and for content.
 * Because both checks are the same, an edited alert shows up as a removal plus an insertion rather
 * than an in-place change.
 */
package pl.obsalix.pogoda.views.alerts

import androidx.recyclerview.widget.DiffUtil
import alert.Alert

class AlertsDiffCallback(
    private val old: List<Alert>,
    private val new: List<Alert>
) : DiffUtil.Callback() {
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return old[oldItemPosition] == new[newItemPosition]
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return old[oldItemPosition] == new[newItemPosition]
    }

    override fun getNewListSize(): Int {
        return new.size
    }

    override fun getOldListSize(): Int {
        return old.size
    }


}
