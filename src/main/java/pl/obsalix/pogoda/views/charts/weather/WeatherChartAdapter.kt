/*
 * Supplies the background columns for a weather chart's RecyclerView. Each item becomes one column
 * inflated from a layout and given the same fixed size. A night overlay is shown only on the
 * hourly chart type.
 */
package pl.obsalix.pogoda.views.charts.weather

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import java.util.ArrayList
import pl.obsalix.pogoda.R

class WeatherChartAdapter(
    val context: Context,
    private val columnHeight: Int,
    val items: ArrayList<ChartWeatherInfo>,
    private val weatherChartType: WeatherChartView.ChartType
) : RecyclerView.Adapter<WeatherChartAdapter.BackgroundHolder>() {

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BackgroundHolder {
        return BackgroundHolder(
            LayoutInflater
                .from(parent.context)
                .inflate(R.layout.item_chart_background, parent, false)
        )
    }

    override fun onBindViewHolder(holder: BackgroundHolder, position: Int) {
        val item = items[position]
        // Width comes from a dimension resource and height from the constructor, so every column
        // gets the same size whatever its item holds.
        holder.itemView.layoutParams = FrameLayout.LayoutParams(
            context.resources.getDimension(R.dimen.chartColumnWidth).toInt(),
            columnHeight
        )
        // night background is shown only on the hourly chart
        holder.nightBackgroundView.visibility = when (weatherChartType) {
            WeatherChartView.ChartType.ONE_HOUR -> {
                // A null or false isNight hides the overlay.
                if (item.isNight == true) View.VISIBLE else View.GONE
            }
            else -> View.GONE
        }
    }

    inner class BackgroundHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Looked up once per holder; the !! throws if the inflated layout has no
         * nightBackgroundView.
         */
        val nightBackgroundView: View = view.findViewById<View>(R.id.nightBackgroundView)!!
    }
}
