package pl.obsalix.pogoda.indicators

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import indicators.IndicatorData
import pl.obsalix.pogoda.R
import pl.obsalix.pogoda.views.IndicatorView

/**
 * The Home indicators grid: an IndicatorView per indicator item and the "add" tile. The heart of a
 * favourite goes to onIndicatorClick (take it off), of any other to onFavClick (add it); a tap on
 * the tile goes to onInfoClick; the add tile to onAddClick.
 */
class IndicatorsGridAdapter(
    private val onIndicatorClick: (IndicatorData) -> Unit,
    private val onFavClick: (IndicatorData) -> Unit,
    private val onInfoClick: (IndicatorData) -> Unit,
    private val onAddClick: () -> Unit,
) : RecyclerView.Adapter<IndicatorsGridAdapter.TileViewHolder>() {

    class TileViewHolder(view: View) : RecyclerView.ViewHolder(view)

    var items: List<IndicatorListItem> = emptyList()

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) = items[position].type.ordinal

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TileViewHolder {
        val view = if (viewType == IndicatorListItem.ItemType.Indicator.ordinal) {
            IndicatorView(parent.context, null)
        } else {
            LayoutInflater.from(parent.context).inflate(R.layout.indicators_add_tile, parent, false)
        }
        return TileViewHolder(view)
    }

    override fun onBindViewHolder(holder: TileViewHolder, position: Int) {
        val item = items[position]
        val view = holder.itemView
        if (view is IndicatorView) {
            val data = item.data as IndicatorData
            view.bindIndicator(data) { if (data.favorite) onIndicatorClick(data) else onFavClick(data) }
            view.setOnClickListener { onInfoClick(data) }
        } else {
            view.setOnClickListener { onAddClick() }
        }
    }
}
