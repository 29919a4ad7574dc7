/*
 * Maps a grid position to its span count by reading the item view type from the envirParamsList
 * adapter and comparing it with ItemType ordinals.
 */
package pl.obsalix.pogoda.views

import androidx.recyclerview.widget.RecyclerView
import pl.obsalix.pogoda.R

class EnvironmentSpanSizeLookup(private val component: EnvironmentParametersComponent) : (Int) -> Int {

    // Ad items take two spans, every other item one
    override fun invoke(position: Int): Int {
        val spanCount = 2
        val adapter = (component.findCachedView(R.id.envirParamsList) as RecyclerView).adapter
        // With no adapter set, type is null and matches no ordinal, so the item gets one span;
        // view types must be ItemType ordinals for this check to hold.
        val type = adapter?.getItemViewType(position)
        val isAd = (type == EnvironmentalItem.ItemType.HourAd.ordinal
                || type == EnvironmentalItem.ItemType.DayAd.ordinal)
        return if (isAd) spanCount else 1
    }

}
