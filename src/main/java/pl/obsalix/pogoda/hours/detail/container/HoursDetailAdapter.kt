/*
 * Turns a list of HourItem values into RecyclerView rows. Each row is a HoursDetailWeatherView
 * inflated from one layout. Binding hands the row the item at its position, the shared
 * lifecycleOwner and the constructor's alert click callback.
 */
package pl.obsalix.pogoda.hours.detail.container

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import alert.Alert
import pl.obsalix.pogoda.R
import pl.obsalix.pogoda.hours.detail.item.HourItem
import pl.obsalix.pogoda.hours.detail.item.HoursDetailWeatherView

internal class HoursDetailAdapter(
    private val itemClickListener: (List<Alert>, Alert) -> Unit
) : RecyclerView.Adapter<HoursDetailAdapter.WeatherViewHolder>() {

    var lifecycleOwner: Lifecycle? = null
    var weatherItems: List<HourItem> = listOf()
    private val boundHolders = arrayListOf<WeatherViewHolder>()

    override fun getItemCount(): Int {
        return weatherItems.size
    }

    override fun onBindViewHolder(holder: WeatherViewHolder, position: Int) {
        val wd = weatherItems[position]
        holder.weatherView.bindData(wd, lifecycleOwner, itemClickListener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WeatherViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.hours_details_weather_item, parent, false) as HoursDetailWeatherView
        return WeatherViewHolder(view).also { boundHolders.add(it) }
    }

    internal inner class WeatherViewHolder(
        val weatherView: HoursDetailWeatherView
    ) : RecyclerView.ViewHolder(weatherView)
}
