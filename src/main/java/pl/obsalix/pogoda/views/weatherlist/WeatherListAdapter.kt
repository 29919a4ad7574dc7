/*
 * Binds daily forecast rows and a tail row into a RecyclerView. Each ListItem's type ordinal
 * becomes its view type, and onCreateViewHolder inflates the matching layout. onBindViewHolder
 * fills weather rows from DailyWindowData and wires the tail row to onMoreClick. Binding reads
 * items, timezoneId and precipitationsHeight at that moment, so a change shows only on rows bound
 * afterwards. ListItemDiffCallback compares two item lists so the caller can dispatch updates
 * through DiffUtil.
 */
package pl.obsalix.pogoda.views.weatherlist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.google.android.play.core.appupdate.ViewHelpers
import app.icons.DateFormats
import app.icons.WeatherType
import java.time.DayOfWeek
import java.time.LocalDateTime
import java.util.TimeZone
import pl.obsalix.backend.pojo.weather.DailyWindowData
import pl.obsalix.pogoda.R
import java.time.ZoneId

/**
 * onMoreClick is used only by the tail row. onDayClick receives midnight of the tapped row's date.
 */
class WeatherListAdapter(
    private val onMoreClick: () -> Unit,
    val onDayClick: (LocalDateTime) -> Unit
) : RecyclerView.Adapter<WeatherListAdapter.ItemViewHolder<*>>() {

    /**
     * Assigning a new list does not notify the adapter, so the caller must dispatch changes, for
     * example with ListItemDiffCallback.
     */
    var items: List<ListItem> = listOf()
    /**
     * This zone ID string is passed to ZoneId.of on every weather bind, so an invalid ID throws
     * there. It defaults to the device zone read when the adapter is created.
     */
    var timezoneId = TimeZone.getDefault().id
    /**
     * Assigned as the LayoutParams height of every weather row's precipitationsLayout. At the
     * default of 0, that layout gets zero height.
     */
    var precipitationsHeight = 0

    override fun getItemCount(): Int = items.count()

    override fun getItemViewType(position: Int): Int {
        // The enum ordinal is matched back in onCreateViewHolder. Both sides use ordinal, so
        // reordering ItemType keeps them consistent.
        return items[position].type.ordinal
    }

    override fun onBindViewHolder(holder: ItemViewHolder<*>, position: Int) {
        if (holder is WeatherViewHolder) {
            // Weather rows must carry a DailyWindowData; any other data throws ClassCastException
            // here.
            val data = items[position].data as DailyWindowData
            // Assumes the root of long_term_weather_list_item is a DayWeatherItemView; any other
            // root throws ClassCastException.
            with(holder.itemView as DayWeatherItemView) {
                val layoutParams =
                    findViewById<LinearLayout>(R.id.precipitationsLayout)!!.layoutParams
                // The params object is changed in place on each bind, so recycled rows also pick
                // up the current precipitationsHeight.
                layoutParams.height = precipitationsHeight

                val zone = timezoneId
                // This is reassigned on every bind so a recycled view never keeps the click target
                // of a previous row.
                onItemClick = { onDayClick(data.date.atStartOfDay()) }
                val day = data.date.dayOfWeek
                with(R.id.tvDay) {
                    findViewById<TextView>(this)!!.text =
                        ViewHelpers.listDayLabel(context, ZoneId.of(zone), data.date)
                    // Saturday and Sunday are shown bold, and only Sunday also gets the holiday
                    // colour below.
                    findViewById<TextView>(this)!!.setTextAppearance(
                        if (day == DayOfWeek.SATURDAY || day == DayOfWeek.SUNDAY) {
                            R.style.Font14_Bold
                        } else {
                            R.style.Font14
                        }
                    )
                    findViewById<TextView>(this)!!.setTextColor(
                        if (day == DayOfWeek.SUNDAY) {
                            ContextCompat.getColor(context, R.color.fontHoliday)
                        } else {
                            ContextCompat.getColor(context, R.color.fontDefault)
                        }
                    )
                }
                with(R.id.tvDate) {
                    // The date text gets the same Sunday-only holiday colour as the day label.
                    findViewById<TextView>(this)!!.text = data.date.format(DateFormats.dayMonthFormat)
                    findViewById<TextView>(this)!!.setTextColor(
                        if (day == DayOfWeek.SUNDAY) {
                            ContextCompat.getColor(context, R.color.fontHoliday)
                        } else {
                            ContextCompat.getColor(context, R.color.fontDefault)
                        }
                    )
                }
                with(R.id.tvTemp) {
                    // The max temperature is inserted into the string resource as a format
                    // argument, and the min temperature is handled the same way below.
                    findViewById<TextView>(this)!!.text =
                        context.getString(R.string.weather_list_lbl_temp, data.maxTemp)
                }
                with(R.id.tvTempMin) {
                    findViewById<TextView>(this)!!.text =
                        context.getString(R.string.weather_list_lbl_temp_min, data.minTemp)
                }
                with(R.id.imgWeather) {
                    // The icon drawable is looked up from the row's iconId through WeatherType.
                    findViewById<ImageView>(this)!!.setImageResource(
                        WeatherType.findByType(data.iconId).drawableId
                    )
                }
                with(R.id.tvHumidity) {
                    // Hidden when the value is 0.0 or below, but its text is still set. For
                    // example, rainSum 0.0 hides it and 0.1 shows it.
                    findViewById<TextView>(this)!!.isVisible = data.rainSum > 0.0
                    findViewById<TextView>(this)!!.text = context.getString(
                        R.string.weather_list_lbl_humidity,
                        decimalFormat.format(data.rainSum)
                    )
                }
                with(R.id.tvSnow) {
                    // Same rule as rain: any positive snowSum makes the label visible.
                    findViewById<TextView>(this)!!.isVisible = data.snowSum > 0.0
                    findViewById<TextView>(this)!!.text = context.getString(
                        R.string.weather_list_lbl_snow,
                        decimalFormat.format(data.snowSum)
                    )
                }
                with(R.id.tvPrecipitation) {
                    // Shown only when the probability is above zero.
                    findViewById<TextView>(this)!!.isVisible = data.precipitationProbability > 0.0
                    findViewById<TextView>(this)!!.text = context.getString(
                        R.string.weather_list_lbl_precipitation,
                        decimalFormat.format(data.precipitationProbability)
                    )
                }
            }
        } else if (holder is MoreViewHolder) {
            // Replaced on every bind, so each tail view keeps exactly one listener.
            holder.itemView.setOnClickListener {
                onMoreClick()
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder<*> {
        return LayoutInflater.from(parent.context).run {
            when {
                // An unknown view type throws, so a new ItemType needs a branch here and in
                // onBindViewHolder.
                viewType == ListItem.ItemType.Tail.ordinal -> {
                    val view = inflate(R.layout.weather_list_more_btn, parent, false)
                    MoreViewHolder(view)
                }

                viewType == ListItem.ItemType.Weather.ordinal -> {
                    val view = inflate(R.layout.long_term_weather_list_item, parent, false)
                    WeatherViewHolder(view)
                }

                else -> {
                    throw IllegalArgumentException("Unknown viewType $viewType")
                }
            }
        }
    }

    /**
     * Holds no fields of its own; binding reads everything from items by position.
     */
    inner class WeatherViewHolder(itemView: View) :
        ItemViewHolder<DailyWindowData>(itemView)

    inner class MoreViewHolder(itemView: View) : ItemViewHolder<Unit>(itemView) {
        init {
            // Runs once per created tail view, so binding only has to attach the click listener.
            itemView.findViewById<TextView>(R.id.topPadding)!!.isVisible = false
            itemView.findViewById<TextView>(R.id.moreLabel)!!.setText(R.string.daily_weather_more_label)
        }
    }

    /**
     * No member uses T; the row data comes from items, not from the holder.
     */
    abstract class ItemViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * data is typed Any, and onBindViewHolder casts it according to type.
     */
    class ListItem internal constructor(
        val id: Long,
        val type: ItemType,
        val data: Any
    ) {

        enum class ItemType {
            Weather,
            Tail,
        }

        /**
         * Content comparison relies on data.equals, so a data change is detected only if its type
         * has value equality.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other !is ListItem) {
                return false
            }
            if (id != other.id) {
                return false
            }
            if (type != other.type) {
                return false
            }
            return data == other.data
        }

        /**
         * Uses the same three fields as equals, keeping hashCode consistent with it.
         */
        override fun hashCode(): Int {
            var result = id.hashCode()
            result = 31 * result + type.hashCode()
            result = 31 * result + data.hashCode()
            return result
        }

        override fun toString(): String {
            return "Item(id=$id, type=$type, data=$data)"
        }
    }

    /**
     * Example: the same id with a new maxTemp counts as a changed item, not a removal followed by
     * an insertion.
     */
    class ListItemDiffCallback(
        private val oldItems: List<ListItem>,
        private val newItems: List<ListItem>
    ) : DiffUtil.Callback() {

        override fun getOldListSize() = oldItems.count()

        override fun getNewListSize() = newItems.count()

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Identity depends on id alone, so a reused id makes two rows count as one moved or
            // changed item.
            return oldItems[oldItemPosition].id == newItems[newItemPosition].id
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Uses the full ListItem equality: id, type and data.
            return oldItems[oldItemPosition] == newItems[newItemPosition]
        }
    }
}
