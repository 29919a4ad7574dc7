/*
 * Shows a horizontal list of hourly forecast rows, optionally followed by a "more" tail cell.
 * submitWeatherData flattens label-grouped forecasts into Item rows and diffs them against the
 * current items. It swaps the list and dispatches the changes, after which binding reads items by
 * position. Row taps go to onHourClick with the hour's dateTime, and tail taps go to onShowMore.
 * The public items list also feeds the sticky header in ScrollListener.
 */
package pl.obsalix.pogoda.views.weatherlist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.icons.DateFormats
import app.icons.WeatherType
import pl.obsalix.backend.pojo.weather.HourlyWindowData
import pl.obsalix.pogoda.R
import java.time.LocalDateTime
import java.time.ZoneOffset

class ShortTermWeatherAdapter(
    val onShowMore: () -> Unit,
    val onHourClick: (LocalDateTime) -> Unit
) : RecyclerView.Adapter<ShortTermWeatherAdapter.BaseViewHolder<*>>() {

    /**
     * Replaced only by submitWeatherData. ScrollListener reads it to find each position's group
     * label.
     */
    var items: List<Item> = emptyList()
        private set
    /**
     * Applied as the precipitations layout height on every bind. Until a caller sets it, that
     * height is 0.
     */
    var itemHeight = 0

    abstract class BaseViewHolder<T : Any>(itemView: View) : RecyclerView.ViewHolder(itemView)

    inner class WeatherViewHolder(itemView: View) : BaseViewHolder<WeatherData>(itemView)
    /**
     * The tail cell's text never changes, so it is set once at creation rather than on each bind.
     * INVISIBLE hides the top padding view but keeps its space.
     */
    inner class MoreViewHolder(itemView: View) : BaseViewHolder<Unit>(itemView) {
        init {
            itemView.findViewById<TextView>(R.id.topPadding)!!.visibility = View.INVISIBLE
            itemView.findViewById<TextView>(R.id.moreLabel)!!.setText(R.string.hourly_weather_more_label)
        }
    }

    data class WeatherData(val label: String?, val weather: HourlyWindowData)

    data class Item(
        val id: Long,
        val type: ItemType,
        val data: Any,
        val label: String?
    ) {
        enum class ItemType {
            Weather,
            Tail
        }
    }

    override fun getItemCount(): Int = items.size

    /**
     * View types are enum ordinals, which onCreateViewHolder maps back with the same ordinals.
     * This keeps the two in step if the enum is reordered.
     */
    override fun getItemViewType(position: Int): Int = items[position].type.ordinal

    override fun onBindViewHolder(holder: BaseViewHolder<*>, position: Int) {
        when(holder) {
            is WeatherViewHolder -> {
                val data = items[position].data as WeatherData
                val (label, weather) = data
                // The inflated row's root view must be an HourWeatherItemView, or this cast
                // throws.
                with (holder.itemView as HourWeatherItemView) {
                    with(findViewById<LinearLayout>(R.id.precipitationsLayout)!!) {
                        layoutParams.height = itemHeight
                    }
                    // A new listener is attached on every bind. A recycled view therefore always
                    // reports the hour it currently shows.
                    val onClick = HourClickAction(this@ShortTermWeatherAdapter, data)
                    with(weather) {
                        findViewById<ConstraintLayout>(R.id.content)!!
                            .setOnClickListener { onClick() }

                        findViewById<TextView>(R.id.dateLbl)!!.run {
                            // INVISIBLE rather than GONE keeps the date label's space. Rows that
                            // start a group and rows that don't share one layout.
                            visibility = if (label.isNullOrEmpty()) {
                                View.INVISIBLE
                            } else {
                                View.VISIBLE
                            }
                        }
                        findViewById<TextView>(R.id.dateLbl)!!.text = label

                        findViewById<TextView>(R.id.tvTimeLabel)!!.text = dateTime.format(DateFormats.timeFormat)
                        findViewById<TextView>(R.id.tvTemp)!!.text = context.getString(
                            R.string.weather_list_lbl_temp,
                            averageTemp
                        )
                        findViewById<ImageView>(R.id.imgWeather)!!.run {
                            setImageResource(WeatherType.findByType(iconId).drawableId)
                        }
                        findViewById<TextView>(R.id.tvHumidity)!!.run {
                            // Each amount line is hidden with GONE when its value is 0 or below,
                            // but its text is still set. Rain 0.0 hides this line, while rain 1.5
                            // shows it with the formatted sum.
                            visibility = if (rainSum > 0) {
                                View.VISIBLE
                            } else {
                                View.GONE
                            }
                            text = context.getString(
                                R.string.weather_list_lbl_humidity,
                                decimalFormat.format(rainSum)
                            )
                        }
                        findViewById<TextView>(R.id.tvSnow)!!.run {
                            visibility = if (snowSum > 0) {
                                View.VISIBLE
                            } else {
                                View.GONE
                            }
                            text = context.getString(
                                R.string.weather_list_lbl_snow,
                                decimalFormat.format(snowSum)
                            )
                        }
                        findViewById<TextView>(R.id.tvPrecipitation)!!.run {
                            visibility = if (precipitationProbability > 0) {
                                View.VISIBLE
                            } else {
                                View.GONE
                            }
                            text = context.getString(
                                R.string.weather_list_lbl_precipitation,
                                decimalFormat.format(precipitationProbability)
                            )
                        }
                    }
                }
            }

            is MoreViewHolder -> holder.itemView.setOnClickListener { onShowMore() }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {
        val inflater = LayoutInflater.from(parent.context)
        return when(viewType) {
            Item.ItemType.Tail.ordinal -> {
                MoreViewHolder(inflater.inflate(R.layout.weather_list_more_btn, parent, false))
            }

            Item.ItemType.Weather.ordinal -> {
                WeatherViewHolder(inflater.inflate(R.layout.short_term_weather_list_item, parent, false))
            }

            else -> throw IllegalArgumentException("Unknown viewType $viewType")
        }
    }

    /**
     * Groups are read in the map's iteration order, and hours within a group keep their list
     * order.
     */
    fun submitWeatherData(
        forecast: Map<String, List<HourlyWindowData>>,
        wholeDayForecastVisible: Boolean
    ) {
        // Each id is the hour's epoch second at UTC, so the same hour keeps its id across
        // submissions. The row's own label is kept only at index 0, while Item.label repeats the
        // group label on every hour. For example, {"Mon": [10:00, 11:00], "Tue": [00:00]} gives
        // row labels "Mon", null, "Tue" and Item labels Mon, Mon, Tue.
        val itemList = forecast.flatMap { (label, list) ->
            list.mapIndexedTo(ArrayList(list.size)) { index, item ->
                Item(
                    item.dateTime.toEpochSecond(ZoneOffset.UTC),
                    Item.ItemType.Weather,
                    WeatherData(label.takeIf { index == 0 }, item),
                    label
                )
            }
        }.toList().let {
            if (wholeDayForecastVisible) {
                // The tail cell uses the fixed id -1 with Unit data, so the diff matches it
                // against the previous tail.
                it + Item(
                    -1,
                    Item.ItemType.Tail,
                    Unit,
                    label = null
                )
            } else {
                it
            }
        }

        val diffCallback = DiffCallback(items, itemList)
        val diffResult = DiffUtil.calculateDiff(diffCallback)
        // The new list must be stored before dispatching. The notify calls and the binds that
        // follow read getItemCount and items, which must already reflect the new list.
        this.items = itemList
        diffResult.dispatchUpdatesTo(this)
    }

    class DiffCallback(val old: List<Item>, val newItems: List<Item>) : DiffUtil.Callback() {
        override fun getOldListSize(): Int = old.size

        override fun getNewListSize(): Int = newItems.size

        /**
         * Identity compares ids only, so the same hour counts as the same item even when its
         * forecast changed.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return old[oldItemPosition].id == newItems[newItemPosition].id
        }

        /**
         * Data-class equality compares every field, including the WeatherData and its
         * HourlyWindowData. Any changed value makes DiffUtil rebind that row.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return old[oldItemPosition] == newItems[newItemPosition]
        }
    }

}
