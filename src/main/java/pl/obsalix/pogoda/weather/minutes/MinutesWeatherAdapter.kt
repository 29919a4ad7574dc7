/*
 * Supplies a RecyclerView with weather rows, a summary widget, a header and up to ten ad slots,
 * driven by the items list. Each Item's type ordinal is used as the view type. onCreateViewHolder
 * inflates a layout for that type. Ad holders take their AdData from adData, keyed by the same
 * ordinal, and the adapter's lifecycle; both are read only when the holder is created, so they
 * must be set before ad rows first appear. onBindViewHolder casts the holder and the item's data
 * according to the type. Weather rows show a shimmer loader until their data is non-null, then
 * fill in the time, icon, texts and divider, and pass the row's weather to onClick when tapped.
 */
package pl.obsalix.pogoda.weather.minutes

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import com.facebook.shimmer.ShimmerFrameLayout
import app.icons.precipitationIcon
import ads.AdData
import pl.obsalix.pogoda.R
import pl.obsalix.pogoda.ad.AdView
import pl.obsalix.pogoda.weather.minutes.MinutesWeatherAdapter.Item.ItemType.*

class MinutesWeatherAdapter(
    val onClick: (MinutesWeatherData.Weather) -> Unit
) :
    RecyclerView.Adapter<MinutesWeatherAdapter.MinutesViewHolder<*>>() {

    // Handed to each AdView only when its holder is created, so changing it later does not reach
    // ad holders already built.
    var lifecycle: Lifecycle? = null
    // getItemCount, getItemViewType and onBindViewHolder all index this list by adapter position,
    // so it must match what the view was last told about.
    var items: List<Item> = emptyList()
    // Keyed by ad view type ordinal: for example, FIRST_AD is key 3 and TENTH_AD is key 12. A
    // missing key gives an ad holder whose AdView is never given data.
    val adData = HashMap<Int, AdData>()


    // The data payload depends on the type: Unit? for HEADER, MinutesWeatherViewHolderData? for
    // WEATHER, MinutesWeatherData? for WIDGET, and ItemType for ad rows. A mismatched payload
    // throws ClassCastException on bind.
    data class Item(val type: ItemType, val data: Any?) {
        // The ordinals double as view types and adData keys, so reordering these constants changes
        // both mappings. The ad constants must stay contiguous from FIRST_AD to TENTH_AD for the
        // range check in onCreateViewHolder.
        enum class ItemType {
            HEADER, WEATHER, WIDGET, FIRST_AD, SECOND_AD, THIRD_AD, FOURTH_AD, FIFTH_AD,
            SIXTH_AD, SEVENTH_AD, EIGHT_AD, NINTH_AD, TENTH_AD
        }
    }

    data class MinutesWeatherViewHolderData(
        val showDivider: Boolean = true,
        val weather: MinutesWeatherData.Weather
    )

    abstract class MinutesViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView)
    inner class HeaderViewHolder(view: View) : MinutesViewHolder<Unit>(view)
    inner class WeatherViewHolder(itemView: View) : MinutesViewHolder<MinutesWeatherViewHolderData>(itemView)
    inner class WidgetViewHolder(itemView: View) : MinutesViewHolder<MinutesWeatherData>(itemView)

    // The ad is bound once here rather than in onBindViewHolder, so a recycled ad holder keeps the
    // ad it was created with.
    inner class AdViewHolder(
        adData: AdData?,
        view: View
    ) : MinutesViewHolder<Item.ItemType>(view) {
        init {
            adData?.also { data ->
                view.findViewById<AdView>(R.id.adView)!!
                    .apply {
                        context?.also { setBackgroundColor(it.getColor(R.color.backgroundContent)) }
                        setData(data)
                        this.lifecycle = this@MinutesWeatherAdapter.lifecycle
                    }
            }
        }
    }

    override fun getItemCount(): Int = items.size

    // For example, a WIDGET item gives view type 2, which onCreateViewHolder maps back to the
    // widget layout.
    override fun getItemViewType(position: Int): Int = items[position].type.ordinal

    override fun onBindViewHolder(holder: MinutesViewHolder<*>, position: Int) {
        items[position].also {
            when (it.type) {
                HEADER -> {
                    holder as HeaderViewHolder
                    val data = it.data as Unit?
                }
                WEATHER -> {
                    holder as WeatherViewHolder
                    val data = it.data as MinutesWeatherViewHolderData?
                    holder.itemView.run {
                        // Resets to the loader state first, so a recycled row that showed weather
                        // displays the shimmer when its new data is null.
                        findViewById<ConstraintLayout>(R.id.content)!!.visibility = View.GONE
                        findViewById<ShimmerFrameLayout>(R.id.loader)!!.visibility = View.VISIBLE
                        data?.let { viewHolderData ->
                            findViewById<ConstraintLayout>(R.id.content)!!.visibility = View.VISIBLE
                            findViewById<ShimmerFrameLayout>(R.id.loader)!!.visibility = View.GONE

                            val weather = viewHolderData.weather
                            findViewById<TextView>(R.id.hour)!!.text = weather.formatTime()
                            findViewById<ImageView>(R.id.icon)!!
                                .setImageResource(
                                    precipitationIcon(
                                        weather.type,
                                        weather.threshold
                                    )
                                )
                            findViewById<TextView>(R.id.header)!!.text = weather.header
                            findViewById<TextView>(R.id.description)!!.text =
                                resources.getString(
                                    R.string.minutes_weather_item_description,
                                    weather.averageCloud
                                )
                            findViewById<View>(R.id.bottomDivider)!!.visibility =
                                if (viewHolderData.showDivider) View.VISIBLE else View.GONE

                            // Set on every bind, so a recycled row reports its current weather
                            // rather than the one it showed before.
                            setOnClickListener { onClick(viewHolderData.weather) }
                        }
                    }
                }
                WIDGET -> {
                    holder as WidgetViewHolder
                    val data = it.data as MinutesWeatherData?
                    holder.itemView.findViewById<MinutesWeatherView>(R.id.widget)!!.setData(data)
                }
                FIRST_AD, SECOND_AD, THIRD_AD, FOURTH_AD, FIFTH_AD, SIXTH_AD,
                SEVENTH_AD, EIGHT_AD, NINTH_AD, TENTH_AD -> {
                    holder as AdViewHolder
                    val data = it.data as Item.ItemType
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MinutesViewHolder<*> {
        val inflater = LayoutInflater.from(parent.context)
        // Ordinals 3 to 12 are ad types and read adData[viewType]; any value outside 0 to 12
        // throws.
        return when (viewType) {
            HEADER.ordinal -> HeaderViewHolder(inflater.inflate(R.layout.view_minutes_weather_header, parent, false))
            WEATHER.ordinal -> WeatherViewHolder(inflater.inflate(R.layout.view_minutes_weather_item, parent, false))
            WIDGET.ordinal -> WidgetViewHolder(inflater.inflate(R.layout.view_minutes_weather_widget_item, parent, false))
            in FIRST_AD.ordinal..TENTH_AD.ordinal ->
                AdViewHolder(adData[viewType], inflater.inflate(R.layout.view_rectangle_ad, parent, false))
            else -> throw IllegalArgumentException("Unknown viewType $viewType")
        }
    }
}
