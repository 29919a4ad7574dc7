/*
 * Lists air-quality readings in a RecyclerView, one cell per reading, showing only its timestamp
 * formatted with a pattern from string resources. Every cell takes the width passed to the
 * constructor and a height read from a dimension resource.
 */
package app.chart

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.time.format.DateTimeFormatter
import pl.obsalix.pogoda.R

class HourChartAdapter(
    val context: Context,
    val width: Int,
    items: ArrayList<AirQualityChartInfo>
) : RecyclerView.Adapter<HourChartAdapter.HourViewHolder>() {

    val items: List<AirQualityChartInfo> = items

    inner class HourViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val timeView: TextView = view.findViewById(R.id.dateTitle)!!
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: HourViewHolder, position: Int) {
        val item = items[position]
        val itemWidth = width

        // New params on every bind overwrite whatever size a recycled view had, and the dimension
        // is truncated to whole pixels.
        val layoutParams = FrameLayout.LayoutParams(
            itemWidth, context.resources.getDimension(R.dimen.chartAirQualityAdapterHeight).toInt()
        )
        holder.itemView.layoutParams = layoutParams
        holder.timeView.text = item.date.format(
            DateTimeFormatter.ofPattern(
                context.getString(R.string.chart_pattern_hh_mm)
            )
        )

    }

    /**
     * attachToRoot is false because RecyclerView attaches the view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HourViewHolder {
        return LayoutInflater.from(parent.context)
            .inflate(R.layout.item_chart_hour, parent, false)
            .let { HourViewHolder(it) }
    }
}
