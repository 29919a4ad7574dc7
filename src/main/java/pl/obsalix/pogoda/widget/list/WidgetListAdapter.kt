/*
 * Renders live previews of widget configurations in a RecyclerView. Every row inflates the same
 * holder layout. Binding then chooses a weather or pollution filler by the item's widget type,
 * clears the holder's content frame, inflates the themed widget layout into it and fills it from
 * the shared weatherData or pollutionData. The caller must set widgetItems and whichever data a
 * row needs before binding, and must notify the adapter itself, since no property here triggers a
 * refresh.
 */
package pl.obsalix.pogoda.widget.list

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextClock
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.play.core.appupdate.ViewHelpers
import java.time.DayOfWeek
import pl.obsalix.backend.inmemorydb.widgets.WidgetTheme
import pl.obsalix.backend.pojo.pollution.CAQILevel
import pl.obsalix.pogoda.R
import pl.obsalix.pogoda.utils.extensions.getLocalDate
import pl.obsalix.pogoda.utils.extensions.getLocalDateTime
import pl.obsalix.pogoda.widget.WidgetAdapterItem
import pl.obsalix.pogoda.widget.WidgetCurrentDataType
import pl.obsalix.pogoda.widget.WidgetType
import pl.obsalix.pogoda.widget.fillWidgetLayout
import pl.obsalix.pogoda.widget.showWidgetContent
import pl.obsalix.pogoda.widget.themeFontColor
import pl.obsalix.pogoda.widget.toCurrentDataType
import pl.obsalix.pogoda.widget.toWidgetType
import app.icons.DateFormats
import app.icons.SmogColorLevel
import app.icons.SmogLevel
import app.icons.WeatherType
import app.icons.airQualityLabel
import app.icons.airQualityWidgetLabel
import app.widget.PollutionWidgetData
import app.widget.WeatherWidgetData

class WidgetListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * A plain property with no setter logic, so assigning a new list does not refresh rows.
     * Positions passed to binding index straight into it.
     */
    var widgetItems: List<WidgetAdapterItem> = listOf()
    /**
     * Read only when binding a weather-type item; binding one before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var weatherData: WeatherWidgetData
    /**
     * Read only when binding a non-weather item, with the same failure if it is still unassigned.
     */
    lateinit var pollutionData: PollutionWidgetData
    /** Set by the widget list: a tap on a preview opens its configuration. */
    var onItemClick: (WidgetAdapterItem) -> Unit = {}

    /**
     * viewType is ignored: the widget-specific layout is inflated later, at bind time, into this
     * holder's content frame.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        WidgetViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.widget_item_holder, parent, false)
        )

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The listener looks up widgetItems at tap time, using the position captured by this bind.
        holder.itemView.setOnClickListener { onItemClick(widgetItems[position]) }
        // Types in WidgetType.weatherTypes use the weather filler, and every other type falls
        // through to the pollution filler.
        when (widgetItems[position].configuration.toWidgetType()) {
            in WidgetType.weatherTypes -> (holder as WidgetViewHolder).itemView
                .fillWeatherWidgetView(weatherData, widgetItems[position])
            else -> (holder as WidgetViewHolder).itemView
                .fillSmogWidgetView(pollutionData, widgetItems[position])
        }
    }

    private fun View.fillWeatherWidgetView(
        weatherData: WeatherWidgetData,
        widgetItem: WidgetAdapterItem
    ) {
        val widget = widgetItem.configuration
        // Recycled holders still hold the previous widget, so the frame is emptied first;
        // otherwise layouts would stack inside it.
        this.findViewById<FrameLayout>(R.id.content)!!.removeAllViews()
        val widgetType = widget.toWidgetType()
        val currentDataType = widget.toCurrentDataType()
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // With a non-null root, inflate attaches the layout and returns the root, so view is the
        // content frame and later lookups search inside it.
        val view: View = inflater.inflate(
            WidgetType.getLayoutForTheme(widgetType, widget.theme),
            this.findViewById(R.id.content)
        )
        // The current-data block is swapped the same way: it is cleared, then refilled with the
        // layout for this data type and theme.
        view.findViewById<FrameLayout>(R.id.currentWeatherViewContainer)!!.removeAllViews()
        inflater.inflate(
            WidgetCurrentDataType.getLayoutForTheme(currentDataType, widget.theme),
            view.findViewById<FrameLayout>(R.id.currentWeatherViewContainer)!!
        )
        // alpha is kept as a fraction, the image expects 0..255
        view.findViewById<ImageView>(R.id.widgetBackground)!!.imageAlpha =
            (widget.alpha * 255).toInt()

        view.showWidgetContent(widgetType)

        // HOURS and DAYS add a four-slot strip under the current-data block, while other weather
        // types show only that block.
        when (widgetType) {
            WidgetType.HOURS -> {
                view.findViewById<FrameLayout>(R.id.currentWeatherViewContainer)!!
                    .fillWidgetLayout(weatherData, currentDataType)
                view.findViewById<LinearLayout>(R.id.hoursList)!!.let {
                    // At most four entries are written. hoursList must have a child for each one
                    // taken, because a missing child makes the lookups inside run fail. With fewer
                    // entries, the trailing slots keep their inflated content.
                    weatherData.hours.take(4).forEachIndexed { index, hour ->
                        it.getChildAt(index).run {
                            findViewById<TextView>(R.id.tvTimeLabel)!!
                                .text = hour.dateTime.format(DateFormats.timeFormat)
                            // The icon is the first WeatherType whose type equals the entry's
                            // iconId, and the resource falls back to 0 when none matches.
                            findViewById<ImageView>(R.id.imgItemWeather)!!
                                .setImageResource(WeatherType.values()
                                    .firstOrNull { type -> type.type == hour.iconId }
                                    ?.drawableId ?: 0)
                            findViewById<TextView>(R.id.tvItemTemp)!!.text =
                                context.getString(R.string.widget_hour_temp, hour.averageTemp)
                        }
                    }
                }
            }
            WidgetType.DAYS -> {
                view.findViewById<FrameLayout>(R.id.currentWeatherViewContainer)!!
                    .fillWidgetLayout(weatherData, currentDataType)
                view.findViewById<LinearLayout>(R.id.hoursList)!!.let {
                    // Days reuse the hoursList strip, labelled with day names resolved in the
                    // place's timezone and showing maxTemp instead of averageTemp.
                    weatherData.days.take(4).forEachIndexed { index, day ->
                        it.getChildAt(index).run {
                            findViewById<TextView>(R.id.tvTimeLabel)!!.apply {
                                text = ViewHelpers.widgetDayLabel(day.date, context, weatherData.place.timezoneId)
                                // Sundays take the holiday colour, and every other day takes the
                                // theme's font colour.
                                setTextColor(ContextCompat.getColor(
                                    context,
                                    when (day.date.dayOfWeek) {
                                        DayOfWeek.SUNDAY -> R.color.fontHoliday
                                        else -> widget.theme.themeFontColor()
                                    }
                                ))
                            }
                            findViewById<ImageView>(R.id.imgItemWeather)!!
                                .setImageResource(WeatherType.values()
                                    .firstOrNull { type -> type.type == day.iconId }
                                    ?.drawableId ?: 0)
                            findViewById<TextView>(R.id.tvItemTemp)!!.text =
                                context.getString(R.string.widget_hour_temp, day.maxTemp)
                        }
                    }
                }
            }
            else -> {
                view.findViewById<FrameLayout>(R.id.currentWeatherViewContainer)!!
                    .fillWidgetLayout(weatherData, currentDataType)
            }
        }
    }

    private fun View.fillSmogWidgetView(
        widgetData: PollutionWidgetData,
        widgetItem: WidgetAdapterItem
    ) {
        val configuration = widgetItem.configuration
        // Cleared for the same recycling reason as the weather preview before the themed layout is
        // inflated.
        this.findViewById<FrameLayout>(R.id.content)!!.removeAllViews()
        val widgetType = configuration.toWidgetType()
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater
            .inflate(
                WidgetType.getLayoutForTheme(widgetType, configuration.theme),
                this.findViewById(R.id.content)
            )

        view.showWidgetContent(widgetType)

        val place = widgetData.place
        val pollution = widgetData.pollution
        view.findViewById<TextView>(R.id.tvPlace)!!.text = place.city
        // Every reading below uses caqi[0], so an empty caqi list throws here. For example, a
        // value of 42 gives "42 " followed by the CAQI label.
        view.findViewById<TextView>(R.id.caqiTitle)!!.text =
            "${pollution.caqi[0].value} ${view.context.getString(R.string.air_quality_caqi_lbl)}"

        // The weekday name and the day-month text both come from the current local date-time in
        // the place's timezone, not the device's.
        val date = view.context.getString(
            R.string.widget_weather_date_desc_long,
            ViewHelpers.weekdayName(view.context, place.timezoneId.getLocalDate().dayOfWeek),
            place.timezoneId.getLocalDateTime().format(DateFormats.dayMonthFormat)
        )
        view.findViewById<TextView>(R.id.tvDate)!!.text = date
        // The clock follows the place's timezone. Clearing the 12-hour pattern makes TextClock
        // fall back to its 24-hour or default pattern in 12-hour mode.
        view.findViewById<TextClock>(R.id.tvTime)!!.apply {
            timeZone = place.timezoneId
            format12Hour = null
        }

        // The small variant uses the short label and larger type. VERY_LOW and VERY_HIGH get 18sp,
        // MEDIUM gets 16sp and any other level 20sp, so HIGH shows at 20sp.
        if (widgetType == WidgetType.SMOG_SMALL) {
            view.findViewById<TextView>(R.id.smogTitle)!!.text =
                ViewHelpers.string(view, airQualityWidgetLabel(pollution.caqi[0].level))
            val fontSize: Float = when (pollution.caqi[0].level) {
                CAQILevel.VERY_LOW, CAQILevel.VERY_HIGH -> 18F
                CAQILevel.MEDIUM -> 16F
                else -> 20F
            }
            view.findViewById<TextView>(R.id.smogTitle)!!.textSize = fontSize
        } else {
            // The big variant uses the full label at 13sp for MEDIUM and 16sp otherwise, and it
            // alone shows the PM10, PM2.5 and PM1 values.
            view.findViewById<TextView>(R.id.smogTitle)!!.text =
                ViewHelpers.string(view, airQualityLabel(pollution.caqi[0].level))
            val fontSize: Float = when (pollution.caqi[0].level) {
                CAQILevel.MEDIUM -> 13F
                else -> 16F
            }
            view.findViewById<TextView>(R.id.smogTitle)!!.textSize = fontSize
            view.findViewById<TextView>(R.id.pm10value)!!.text =
                view.context.getString(
                    R.string.air_quality_pm_value_level,
                    pollution.pm10.value
                )
            view.findViewById<TextView>(R.id.pm25value)!!.text =
                view.context.getString(
                    R.string.air_quality_pm_value_level,
                    pollution.pm25.value
                )
            view.findViewById<TextView>(R.id.pm1value)!!.text =
                view.context.getString(
                    R.string.air_quality_pm_value_level,
                    pollution.pm1.value
                )
        }
        // alpha is a fraction scaled to 0..255 and truncated, so 0.5 gives 127 and 1.0 gives 255.
        view.findViewById<ImageView>(R.id.widgetBackground)!!.imageAlpha =
            (configuration.alpha * 255).toInt()
        // The COLORED theme signals the level through the background, with rounded variants for
        // the small widget. Other themes keep their background and colour the title by level
        // instead. In every branch, levels not listed fall to the very-low resource.
        if (configuration.theme == WidgetTheme.COLORED) {
            view.findViewById<ImageView>(R.id.widgetBackground)!!.setImageResource(
                if (widgetType == WidgetType.SMOG_SMALL) {
                    when (pollution.caqi[0].level) {
                        CAQILevel.VERY_HIGH -> R.drawable.bg_widget_smog_very_high_radius_10
                        CAQILevel.HIGH -> R.drawable.bg_widget_smog_high_radius_10
                        CAQILevel.MEDIUM -> R.drawable.bg_widget_smog_medium_radius_10
                        CAQILevel.LOW -> R.drawable.bg_widget_smog_low_radius_10
                        else -> R.drawable.bg_widget_smog_very_low_radius_10
                    }
                } else {
                    when (pollution.caqi[0].level) {
                        CAQILevel.VERY_HIGH -> R.drawable.bg_widget_smog_very_high
                        CAQILevel.HIGH -> R.drawable.bg_widget_smog_high
                        CAQILevel.MEDIUM -> R.drawable.bg_widget_smog_medium
                        CAQILevel.LOW -> R.drawable.bg_widget_smog_low
                        else -> R.drawable.bg_widget_smog_very_low
                    }
                }
            )
        } else {
            view.findViewById<TextView>(R.id.smogTitle)!!.setTextColor(
                ContextCompat.getColor(
                    view.context, when (pollution.caqi[0].level) {
                        CAQILevel.VERY_HIGH -> R.color.widgetSmogFontTitleVeryHigh
                        CAQILevel.HIGH -> R.color.widgetSmogFontTitleHigh
                        CAQILevel.MEDIUM -> R.color.widgetSmogFontTitleMedium
                        CAQILevel.LOW -> R.color.widgetSmogFontTitleLow
                        else -> R.color.widgetSmogFontTitleVeryLow
                    }
                )
            )
        }

        // Only the big variant has a level icon, drawn from SmogColorLevel under COLORED and from
        // SmogLevel otherwise. The elvis covers both branches, so no matching level yields
        // resource 0.
        if (widgetType == WidgetType.SMOG_BIG) {
            view.findViewById<ImageView>(R.id.imgWeather)!!.setImageResource(
                when (configuration.theme) {
                    WidgetTheme.COLORED -> SmogColorLevel.values()
                        .firstOrNull {
                            it.caqiLevel == widgetData.pollution.caqi[0].level
                        }?.drawableId

                    else -> SmogLevel.values()
                        .firstOrNull {
                            it.caqiLevel == widgetData.pollution.caqi[0].level
                        }?.drawableId
                } ?: 0
            )
        }
    }

    override fun getItemCount(): Int = widgetItems.size

    /**
     * Indexes the same list as binding, so positions outside widgetItems throw.
     */
    fun getItem(position: Int): WidgetAdapterItem = widgetItems[position]

    /**
     * Holds no view references, so every bind looks views up again with findViewById.
     */
    class WidgetViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
