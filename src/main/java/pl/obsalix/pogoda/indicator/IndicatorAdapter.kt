/*
 * Backs a RecyclerView that mixes month headers, day rows and spacer rows, each kind taken from
 * its Item's ItemType. The view type is the ordinal, so onCreateViewHolder maps it back through
 * ItemType.values() to pick a layout. onBindViewHolder then casts item.data to what that kind
 * carries: a Month for headers and an IndicatorWeather for days.
 */
package pl.obsalix.pogoda.indicator

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.play.core.appupdate.ViewHelpers
import java.time.Month
import pl.obsalix.pogoda.R

/**
 * The indicator's daily forecast: a header per month and one row per day (day, weekday, weather
 * icon and the level text in the level's colour). A tap on a day goes to onWeatherClick.
 */
class IndicatorAdapter(
    private val onWeatherClick: (IndicatorWeather) -> Unit
) : RecyclerView.Adapter<IndicatorAdapter.RowViewHolder>() {

    class RowViewHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * Assigning a new list does not notify the adapter, so the caller must call a notify method
     * afterwards.
     */
    var items: List<Item> = emptyList()

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) = items[position].type.ordinal

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowViewHolder {
        // Any type other than Weather or Header, such as a spacer, gets the spacer layout.
        val layout = when (Item.ItemType.values()[viewType]) {
            Item.ItemType.Weather -> R.layout.item_indicator_weather
            Item.ItemType.Header -> R.layout.item_indicator_month
            else -> R.layout.item_indicators_space
        }
        return RowViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false))
    }

    override fun onBindViewHolder(holder: RowViewHolder, position: Int) {
        val item = items[position]
        val view = holder.itemView
        val context = view.context
        when (item.type) {
            // A header's layout root must be a TextView and its data a Month, or the casts throw.
            Item.ItemType.Header -> (view as TextView).text = ViewHelpers.monthNameGenitive(context, item.data as Month)
            Item.ItemType.Weather -> {
                val weather = item.data as IndicatorWeather
                // The day number and the weekday share the colour and the weight, so a bold day
                // stands out in both.
                view.findViewById<TextView>(R.id.tvDay)!!.apply {
                    text = weather.dayOfTheMonth
                    setTextColor(ContextCompat.getColor(context, weather.dayColorRes))
                    // Passing a null typeface keeps the default family and only switches the
                    // style, so a recycled row that was bold goes back to normal.
                    setTypeface(null, if (weather.isDayBold) Typeface.BOLD else Typeface.NORMAL)
                }
                view.findViewById<TextView>(R.id.tvWeekday)!!.apply {
                    text = ViewHelpers.weekdayName(context, weather.dayOfTheWeek)
                    setTextColor(ContextCompat.getColor(context, weather.dayColorRes))
                    setTypeface(null, if (weather.isDayBold) Typeface.BOLD else Typeface.NORMAL)
                }
                view.findViewById<ImageView>(R.id.imgWeather)!!.setImageResource(weather.iconRes)
                view.findViewById<TextView>(R.id.tvCondition)!!.apply {
                    text = weather.conditionLabel
                    setTextColor(ContextCompat.getColor(context, weather.conditionColorRes))
                }
                // The listener is set again on every bind, so a recycled day row always reports
                // the day it currently shows.
                view.setOnClickListener { onWeatherClick(weather) }
            }
            else -> Unit
        }
    }
}
