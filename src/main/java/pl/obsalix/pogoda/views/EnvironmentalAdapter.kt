/*
 * Binds each EnvironmentalItem to one inflated parameter cell, with the list fixed at
 * construction. The title is taken from a string array indexed by the parameter's type ordinal.
 * The value line joins each value with its unit symbol.
 */
package pl.obsalix.pogoda.views

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import pl.obsalix.pogoda.R

/** The cells of the environmental parameters grid: one parameter group each, its values with units. */
class EnvironmentalAdapter(private val items: List<EnvironmentalItem>) :
    RecyclerView.Adapter<EnvironmentalAdapter.ParamViewHolder>() {

    class ParamViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun getItemCount() = items.size

    /**
     * The view type varies by item type, yet every type inflates the same layout.
     */
    override fun getItemViewType(position: Int) = items[position].type.ordinal

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ParamViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.environmental_param_item, parent, false))

    override fun onBindViewHolder(holder: ParamViewHolder, position: Int) {
        val param = items[position].data
        // Null data leaves both texts empty. The titles array needs an entry for every type
        // ordinal, or the lookup throws an index error.
        holder.itemView.findViewById<TextView>(R.id.tvTitle)!!.text =
            param?.let { holder.itemView.resources.getStringArray(R.array.environmental_param_titles)[it.type.ordinal] } ?: ""
        // Values are joined with two spaces, and trim drops the trailing space when there is no
        // unit: for example, 12 with unit µg/m³ and 5 with none give "12 µg/m³  5".
        holder.itemView.findViewById<TextView>(R.id.tvValue)!!.text =
            param?.params?.joinToString("  ") { "${it.value} ${it.unit?.symbol ?: ""}".trim() } ?: ""
    }
}
