/*
 * Backs the Indicators tab RecyclerView, with the row kind taken from each IndicatorListItem's
 * type. Favourite changes never touch the list itself: toggleFavorite picks add or remove from the
 * data's current flag and hands it to the matching constructor callback. The caller then supplies
 * a new items list. Header positions can be looked up by category, for example to scroll to a
 * section.
 */
package pl.obsalix.pogoda.indicators

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import indicators.IndicatorData
import pl.obsalix.pogoda.R
import pl.obsalix.pogoda.indicators.IndicatorItems.IndicatorCategory
import pl.obsalix.pogoda.views.IndicatorView

/**
 * The Indicators tab list: one IndicatorView per indicator (its heart adds or removes the
 * favourite, a tap opens it), category headers, the no-data and empty-favourites rows and the
 * top spacer. The view type is the row's ItemType ordinal.
 */
class IndicatorsAdapter(
    private val onFavoriteAdd: (IndicatorData) -> Unit,
    private val onFavoriteRemove: (IndicatorData) -> Unit,
    private val onIndicatorClick: (IndicatorData) -> Unit,
    private val onAddNew: () -> Unit
) : RecyclerView.Adapter<IndicatorsAdapter.RowViewHolder>() {

    class RowViewHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * Assigning a new list does not notify the adapter, so the caller must call a notify method
     * afterwards.
     */
    var items: List<IndicatorListItem> = emptyList()

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) = items[position].type.ordinal

    /** Position of the header of the given category, or -1 when the list has none. */
    fun indexOf(category: IndicatorCategory): Int =
        items.indexOfFirst { it.type == IndicatorListItem.ItemType.Header && it.data == category }

    fun addFavorite(data: IndicatorData) = onFavoriteAdd(data)

    fun removeFavorite(data: IndicatorData) = onFavoriteRemove(data)

    /**
     * The choice follows the current favourite flag: a favourite is removed and anything else is
     * added. The adapter never changes the flag itself.
     */
    fun toggleFavorite(data: IndicatorData) = if (data.favorite) removeFavorite(data) else addFavorite(data)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowViewHolder {
        val view = when (IndicatorListItem.ItemType.values()[viewType]) {
            // Indicator rows are built in code rather than inflated from a layout.
            IndicatorListItem.ItemType.Indicator -> IndicatorView(parent.context, null)
            IndicatorListItem.ItemType.Header -> inflate(parent, R.layout.item_indicators_header)
            IndicatorListItem.ItemType.Space -> inflate(parent, R.layout.item_indicators_space)
            else -> inflate(parent, R.layout.item_indicators_message)
        }
        return RowViewHolder(view)
    }

    private fun inflate(parent: ViewGroup, layout: Int) =
        LayoutInflater.from(parent.context).inflate(layout, parent, false)

    override fun onBindViewHolder(holder: RowViewHolder, position: Int) {
        val item = items[position]
        val view = holder.itemView
        when (item.type) {
            IndicatorListItem.ItemType.Indicator -> {
                val data = item.data as IndicatorData
                (view as IndicatorView).bindIndicator(data, IndicatorDataAction(data, this))
                // The listener is set again on every bind, so a recycled indicator row always
                // opens the indicator it currently shows.
                view.setOnClickListener { onIndicatorClick(data) }
            }
            IndicatorListItem.ItemType.Header ->
                (view as TextView).text = (item.data as IndicatorCategory).localizedName()
            // Each ItemType is its own view type even where layouts are shared. A message view
            // that got the add-new click listener is therefore only reused for add-new rows, and
            // NoData rows never inherit it.
            IndicatorListItem.ItemType.NoData -> (view as TextView).setText(R.string.indicator_no_data_label)
            IndicatorListItem.ItemType.EmptyFavorite -> (view as TextView).setText(R.string.indicators_empty_favorites)
            IndicatorListItem.ItemType.AddNewIndicator -> {
                (view as TextView).setText(R.string.indicators_add_new)
                view.setOnClickListener { onAddNew() }
            }
            else -> Unit
        }
    }
}
