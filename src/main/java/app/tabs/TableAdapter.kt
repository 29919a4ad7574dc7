/*
 * Shows weather forecasts as rows in a RecyclerView: hourly and daily header rows, hourly and
 * daily data rows, and rectangle ad rows. setItems stores the list, picks out the header rows into
 * headers and redraws the whole list. onCreateViewHolder chooses a layout from the Item.Type
 * ordinal. onBindViewHolder casts each item's untyped data to the type its holder expects and
 * fills the views through the shared helpers bindTemperatures, bindPrecipitation and bindWind.
 * Before ad rows are created, lifecycle and adDataById must already be filled, because ad holders
 * read both only once, when they are built.
 */
package app.tabs

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import ads.AdData
import app.icons.DateFormats
import app.icons.WeatherType
import app.icons.alertColor
import logging.AppLogger
import app.tabs.PrecipitationType.Companion.isError
import com.google.android.play.core.appupdate.ViewHelpers
import pl.obsalix.backend.pojo.weather.DetailedDailyWindow
import pl.obsalix.backend.pojo.weather.DetailedWindowData
import pl.obsalix.backend.pojo.weather.WindDirection
import pl.obsalix.pogoda.R
import pl.obsalix.pogoda.ad.AdView
import pl.obsalix.pogoda.days.WeatherForDays45WithAlert
import pl.obsalix.pogoda.hours.Window240HourlyWithAlert
import pl.obsalix.pogoda.utils.extensions.getLocalDateTime
import pl.obsalix.pogoda.views.RectangleAdContentView
import pl.obsalix.pogoda.views.charts.weather.WindLevel
import java.time.DayOfWeek
import java.time.LocalDateTime
import java.util.TimeZone

/**
 * Each view type is the ordinal of Item.Type. Changing the order of that enum therefore changes
 * the mapping from view type to layout, and it changes which ordinals fall into the ad range.
 */
class TableAdapter(
    context: Context,
    val onItemClickCallback: (LocalDateTime) -> Unit
) : RecyclerView.Adapter<TableAdapter.BaseViewHolder<*>>() {

    /**
     * Passed to each ad view when its holder is created. If it is still null at that moment, the
     * ad view receives null, and setting it later does not reach holders that already exist.
     */
    var lifecycle: Lifecycle? = null
    /**
     * Setting this directly does not rebuild headers and does not notify the RecyclerView.
     * setItems does both.
     */
    var items: List<Item> = emptyList()
    /**
     * Holds only the HOURLY_HEADER and DAYS_HEADER entries of items, in the same order. setItems
     * rebuilds it, and getFirstHeaderTitle and getHeaderTitle read from it.
     */
    var headers: List<Item> = emptyList()
    /**
     * Format strings are read once at construction. temperatureFormat and fallFormat receive Int
     * values, and precipitationFormat receives Double values.
     */
    private val temperatureFormat = context.getString(R.string.item_temperature)
    private val fallFormat = context.getString(R.string.item_fall)
    private val precipitationFormat = context.getString(R.string.item_double_with_one_place)
    /**
     * Sizes are in pixels, so they are applied with COMPLEX_UNIT_PX. The large size marks the
     * single precipitation value when only one kind is present.
     */
    private val smallTextSize = context.resources.getDimension(R.dimen.font14)
    private val largeTextSize = context.resources.getDimension(R.dimen.font18)

    //Days bold texts
    private val holidayColor = ContextCompat.getColor(context, R.color.fontHoliday)
    /**
     * Saturdays use this colour; Sundays and holidays use holidayColor.
     */
    private val defaultColor = ContextCompat.getColor(context, R.color.fontDefault)

    /**
     * Each drawable is loaded once here and then assigned as the background of many rows.
     */
    private val dayBackground = ContextCompat.getDrawable(context, R.color.backgroundChartDay)
    private val nightBackground = ContextCompat.getDrawable(context, R.color.backgroundChartNight)
    /**
     * Starts as the device zone and is replaced on every setItems call. getTitle and the daily
     * rows use it to work out the current local date and time.
     */
    var timezoneId = TimeZone.getDefault().id
    /**
     * Keyed by view type, that is the ad Type's ordinal. An entry is read only when a holder for
     * that ad type is created, so it must be present before the row first appears.
     */
    val adDataById = HashMap<Int, AdData>()

    /**
     * Sorts a row's precipitation into one of four display cases, then sets group visibility, text
     * sizes and texts. Every view is set in every case, so a recycled row never keeps state from
     * its previous item.
     */
    private fun bindPrecipitation(
        view: View,
        rain: Double,
        snow: Double,
        fall: Int
    ) {
        // The cases are checked in order and the first match wins. For example, rain 1.2 with snow
        // meeting isError gives RAIN_ONLY. If both values meet isError, fall decides: 0 gives
        // EMPTY and a positive value gives RAIN_ONLY. Any combination not listed, such as a
        // negative fall with both values meeting isError, falls to EMPTY.
        val type = when {
            rain.isError() && snow.isError() && 0 == fall -> PrecipitationType.EMPTY
            rain.isError() && snow.isError() && 0 < fall -> PrecipitationType.RAIN_ONLY
            0 < rain && snow.isError() -> PrecipitationType.RAIN_ONLY
            rain.isError() && 0 < snow -> PrecipitationType.SNOW_ONLY
            0 < rain && 0 < snow -> PrecipitationType.RAIN_AND_SNOW
            else -> PrecipitationType.EMPTY
        }
        // For each case, one of the four views (rainGroup, snowGroup, fallGroup or empty) is
        // switched on or off. The fall group is shown whenever some precipitation is shown, and
        // the empty placeholder only in the EMPTY case.
        when (type) {
            PrecipitationType.RAIN_ONLY -> {
                view.findViewById<Group>(R.id.rainGroup)!!.visibility = VISIBLE
                view.findViewById<Group>(R.id.snowGroup)!!.visibility = GONE
                view.findViewById<Group>(R.id.fallGroup)!!.visibility = VISIBLE
                view.findViewById<View>(R.id.empty)!!.visibility = GONE
            }

            PrecipitationType.SNOW_ONLY -> {
                view.findViewById<Group>(R.id.rainGroup)!!.visibility = GONE
                view.findViewById<Group>(R.id.snowGroup)!!.visibility = VISIBLE
                view.findViewById<Group>(R.id.fallGroup)!!.visibility = VISIBLE
                view.findViewById<View>(R.id.empty)!!.visibility = GONE
            }

            PrecipitationType.RAIN_AND_SNOW -> {
                view.findViewById<Group>(R.id.rainGroup)!!.visibility = VISIBLE
                view.findViewById<Group>(R.id.snowGroup)!!.visibility = VISIBLE
                view.findViewById<Group>(R.id.fallGroup)!!.visibility = VISIBLE
                view.findViewById<View>(R.id.empty)!!.visibility = GONE
            }

            PrecipitationType.EMPTY -> {
                view.findViewById<Group>(R.id.rainGroup)!!.visibility = GONE
                view.findViewById<Group>(R.id.snowGroup)!!.visibility = GONE
                view.findViewById<Group>(R.id.fallGroup)!!.visibility = GONE
                view.findViewById<View>(R.id.empty)!!.visibility = VISIBLE
            }
        }
        // Both sizes are first reset to small, so a recycled view that was enlarged for its
        // previous item shrinks back. Only after that is the single shown value enlarged.
        view.findViewById<TextView>(R.id.rain)!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize)
        view.findViewById<TextView>(R.id.snow)!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize)

        when (type) {
            PrecipitationType.RAIN_ONLY -> {
                view.findViewById<TextView>(R.id.rain)!!.apply {
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, largeTextSize)
                }
            }

            PrecipitationType.SNOW_ONLY -> {
                view.findViewById<TextView>(R.id.snow)!!.apply {
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, largeTextSize)
                }
            }

            PrecipitationType.RAIN_AND_SNOW -> {
            }

            PrecipitationType.EMPTY -> {
            }
        }
        
        // A kind that is not shown is still written as 0.0. The EMPTY case also writes fall as 0,
        // so hidden views never keep stale numbers.
        when (type) {
            PrecipitationType.RAIN_ONLY -> {
                view.findViewById<TextView>(R.id.rain)!!.text =
                    String.format(precipitationFormat, rain)

                view.findViewById<TextView>(R.id.snow)!!.text =
                    String.format(precipitationFormat, 0.0)

                view.findViewById<TextView>(R.id.fall)!!.text =
                    String.format(fallFormat, fall)
            }

            PrecipitationType.SNOW_ONLY -> {
                view.findViewById<TextView>(R.id.rain)!!.text =
                    String.format(precipitationFormat, 0.0)

                view.findViewById<TextView>(R.id.snow)!!.text =
                    String.format(precipitationFormat, snow)

                view.findViewById<TextView>(R.id.fall)!!.text =
                    String.format(fallFormat, fall)
            }

            PrecipitationType.RAIN_AND_SNOW -> {
                view.findViewById<TextView>(R.id.rain)!!.text =
                    String.format(precipitationFormat, rain)

                view.findViewById<TextView>(R.id.snow)!!.text =
                    String.format(precipitationFormat, snow)

                view.findViewById<TextView>(R.id.fall)!!.text =
                    String.format(fallFormat, fall)
            }

            PrecipitationType.EMPTY -> {
                view.findViewById<TextView>(R.id.rain)!!.text =
                    String.format(precipitationFormat, 0.0)

                view.findViewById<TextView>(R.id.snow)!!.text =
                    String.format(precipitationFormat, 0.0)

                view.findViewById<TextView>(R.id.fall)!!.text =
                    String.format(fallFormat, 0)
            }
        }

    }

    /**
     * Fills two temperature slots with the same format. Callers decide what goes in the second
     * slot: hourly rows pass the sensed temperature, and daily rows pass the minimum temperature.
     */
    private fun bindTemperatures(view: View, max: Int, windChill: Int) {
        view.findViewById<TextView>(R.id.temperatureMax)!!.text =
            String.format(temperatureFormat, max)
        view.findViewById<TextView>(R.id.temperatureWindChill)!!.text =
            String.format(temperatureFormat, windChill)
    }

    /**
     * Shows the speed as plain text and picks an arrow drawable by speed band. The arrow is then
     * rotated by the direction's fromAngle.
     */
    private fun bindWind(view: View, windSpeed: Int, windDirection: WindDirection) {
        view.findViewById<TextView>(R.id.wind)!!.text = windSpeed.toString()
        view.findViewById<ImageView>(R.id.windDirection)!!
            .setImageDrawable(
                ResourcesCompat.getDrawable(
                    view.context.resources,
                    when (
                        if (0 <= windSpeed && windSpeed < 26) {
                            WindLevel.VERY_LOW
                        } else if (26 <= windSpeed && windSpeed < 51) {
                            WindLevel.LOW
                        } else if (51 <= windSpeed && windSpeed < 76) {
                            WindLevel.MEDIUM
                        } else if (76 <= windSpeed && windSpeed < 101) {
                            WindLevel.HIGH
                        } else {
                            WindLevel.VERY_HIGH
                        }
                    ) {
                        WindLevel.VERY_LOW -> R.drawable.ic_wind_direction_very_low_16dp
                        WindLevel.LOW -> R.drawable.ic_wind_direction_low_16dp
                        WindLevel.MEDIUM -> R.drawable.ic_wind_direction_medium_16dp
                        WindLevel.HIGH -> R.drawable.ic_wind_direction_high_16dp
                        WindLevel.VERY_HIGH -> R.drawable.ic_wind_direction_very_high_16dp
                    },
                    null
                )
            )
        view.findViewById<ImageView>(R.id.windDirection)!!
            .rotation = windDirection.fromAngle
    }

    override fun getItemCount(): Int = items.size

    /**
     * The ordinal is returned as the view type, so onCreateViewHolder can compare it directly with
     * Type ordinals.
     */
    override fun getItemViewType(position: Int): Int = items[position].type.ordinal

    /**
     * Header and data rows share one layout per kind but use different holder classes. Because of
     * that, an hourly row's view is never reused for a daily row, or the reverse.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            Item.Type.HOURLY_HEADER.ordinal -> {
                HourlyHeaderViewHolder(inflater.inflate(R.layout.item_table_header, parent, false))
            }

            Item.Type.HOURLY_ITEM.ordinal -> {
                HourlyItemViewHolder(inflater.inflate(R.layout.item_table, parent, false))
            }

            Item.Type.DAYS_HEADER.ordinal -> {
                DaysHeaderViewHolder(inflater.inflate(R.layout.item_table_header, parent, false))
            }

            Item.Type.DAYS_ITEM.ordinal -> {
                DaysItemViewHolder(inflater.inflate(R.layout.item_table, parent, false))
            }

            in Item.Type.HOURLY_FIRST_AD.ordinal..Item.Type.DAY_FIFTH_AD.ordinal -> {
                // The AdData is looked up only here. Changing adDataById afterwards does not
                // update holders that already exist.
                AdViewHolder(
                    adDataById[viewType],
                    inflater.inflate(R.layout.item_rectangle_ad, parent, false)
                )
            }

            else -> throw IllegalArgumentException("Unknown viewType: $viewType")
        }
    }

    /**
     * The holder class, chosen earlier from the view type, decides which cast is applied to the
     * item's data. A wrong data type throws ClassCastException here.
     */
    override fun onBindViewHolder(holder: BaseViewHolder<*>, position: Int) {
        when (holder) {
            is HourlyHeaderViewHolder -> {
                val item = items[position].data as HourlyHeaderData
                holder.itemView.run {
                    // The title is kept on the holder as well as shown, so it can be read later
                    // without binding again.
                    holder.title = context.getTitle(item.data)
                    findViewById<TextView>(R.id.title)!!.text = holder.title
                    findViewById<Group>(R.id.groupHeaderOnMiddle)!!.visibility = VISIBLE
                    // Each sun or moon time shows as null text when any step of the nullable chain
                    // is missing.
                    findViewById<TextView>(R.id.sunriseTimeHeader)!!.text =
                        item.sunMoon?.sun?.sunrise?.format(DateFormats.timeFormat)
                    findViewById<TextView>(R.id.sunsetTimeHeader)!!.text =
                        item.sunMoon?.sun?.sunset?.format(DateFormats.timeFormat)
                    findViewById<TextView>(R.id.tvMoonriseTime)!!.text =
                        item.sunMoon?.moon?.moonrise?.format(DateFormats.timeFormat)
                    findViewById<TextView>(R.id.tvMoonsetTime)!!.text =
                        item.sunMoon?.moon?.moonset?.format(DateFormats.timeFormat)
                }
            }

            is HourlyItemViewHolder -> {
                val item = items[position].data as Window240HourlyWithAlert
                holder.itemView.run {
                    // The 0 passed here goes into an unshown constructor, so its meaning cannot be
                    // stated.
                    setOnClickListener(HoursClickListener(this@TableAdapter, 0, item))
                    holder.title = context.getTitle(item.window240Hourly)
                    val icon =
                        WeatherType.findByType(item.window240Hourly.iconId).drawableId
                    // The alert strip is either shown with the level's colour or hidden. Both
                    // branches are needed so a recycled row does not keep the previous item's
                    // alert.
                    item.alert?.let { alert ->
                        findViewById<View>(R.id.alert)!!.run {
                            visibility = VISIBLE
                            setBackgroundColor(
                                ContextCompat.getColor(
                                    context,
                                    alertColor(alert.level)
                                )
                            )
                        }
                    } ?: run {
                        findViewById<View>(R.id.alert)!!.visibility = GONE
                    }


                    background = if (item.window240Hourly.isDayLight) {
                        dayBackground
                    } else {
                        nightBackground
                    }

                    // Minutes are set to zero before formatting, so 14:37 is shown as 14:00.
                    findViewById<TextView>(R.id.firstTitle)!!
                        .text = item.window240Hourly.dateTime.withMinute(
                        0
                    )
                        .format(DateFormats.timeFormat)

                    // Hourly rows never show the second title. Daily rows fill it in, but they use
                    // their own holders, so hiding it here does not affect them.
                    findViewById<TextView>(R.id.secondTitle)!!.visibility = GONE

                    findViewById<ImageView>(R.id.iconWeather)!!.setImageDrawable(
                        ContextCompat.getDrawable(
                            context,
                            icon
                        )
                    )

                    // Only an exact 0.0 rain sum selects the muted colour. Any other value, even a
                    // tiny one, selects the indicator colour.
                    if (item.window240Hourly.rainSum == 0.0) {
                        findViewById<TextView>(R.id.rain)!!.setTextColor(context.getColor(R.color.homeWeatherRain))
                        findViewById<ImageView>(R.id.iconRain)!!.setColorFilter(
                            context.getColor(
                                R.color.homeWeatherRain
                            )
                        )

                    } else {
                        findViewById<TextView>(R.id.rain)!!.setTextColor(context.getColor(R.color.chartRainIndicator))
                        findViewById<ImageView>(R.id.iconRain)!!.setColorFilter(
                            context.getColor(
                                R.color.chartRainIndicator
                            )
                        )
                    }

                    // The average temperature fills the maximum slot and the sensed temperature
                    // fills the wind-chill slot.
                    bindTemperatures(
                        this,
                        item.window240Hourly.averageTemp,
                        item.window240Hourly.sensedTemp
                    )
                    // precipitationProbability is passed as the fall argument, so it drives the
                    // fall text and the choice between EMPTY and RAIN_ONLY when both sums meet
                    // isError.
                    bindPrecipitation(
                        this,
                        item.window240Hourly.rainSum,
                        item.window240Hourly.snowSum,
                        item.window240Hourly.precipitationProbability
                    )
                    bindWind(
                        this,
                        item.window240Hourly.windSpeed,
                        item.window240Hourly.windDirection
                    )
                }
            }

            is AdViewHolder -> holder.run {
                // Binding only checks that the data is an Item.Type, and throws if it is not. The
                // ad content itself was set once in the holder's init.
                val item = items[position].data as Item.Type

            }

            is DaysHeaderViewHolder -> {
                // A days header holds a DetailedDailyWindow, and its title is the month's
                // standalone name.
                val item = items[position].data as DetailedDailyWindow
                holder.itemView.run {
                    holder.title = context.getTitle(item)
                    findViewById<TextView>(R.id.title)!!.text = holder.title
                }
            }

            is DaysItemViewHolder -> {
                val item = items[position].data as WeatherForDays45WithAlert
                holder.itemView.run {
                    // The click listener is replaced on every bind, so it always refers to the
                    // item currently bound.
                    setOnClickListener(DaysClickListener(this@TableAdapter, item))
                    holder.title = context.getTitle(item.window240Hourly)
                    val icon =
                        WeatherType.findByType(item.window240Hourly.iconId).drawableId
                    // Receives the current time in timezoneId and the row's date at midnight. The
                    // returned label becomes the second title.
                    val date = ViewHelpers.relativeDayLabel(
                        context,
                        timezoneId.getLocalDateTime(),
                        item.window240Hourly.date.atStartOfDay()
                    )
                    item.alert?.let { alert ->
                        findViewById<View>(R.id.alert)!!.run {
                            visibility = VISIBLE
                            setBackgroundColor(
                                ContextCompat.getColor(
                                    context,
                                    alertColor(alert.level)
                                )
                            )
                        }
                    } ?: run {
                        findViewById<View>(R.id.alert)!!.visibility = GONE
                    }
                    // Daily rows always use the day background, whatever the daylight state.
                    background = dayBackground
                    //Logic for changing the color and font in sunday, saturday or holiday
                    when {
                        // Sunday or holiday is checked before Saturday, so a holiday that falls on
                        // a Saturday gets the holiday colour. Comparing with true makes a null
                        // isHoliday, if the type allows it, count as not a holiday.
                        item.window240Hourly.date.dayOfWeek == DayOfWeek.SUNDAY ||
                                item.window240Hourly.isHoliday == true -> {
                            // The text appearance is applied before the colour. A style can carry
                            // its own text colour, and setting the colour afterwards makes the
                            // chosen colour win.
                            findViewById<TextView>(R.id.firstTitle)!!.setTextAppearance(R.style.Font18_Bold)
                            findViewById<TextView>(R.id.secondTitle)!!.setTextAppearance(
                                R.style.Font12_Bold
                            )
                            findViewById<TextView>(R.id.firstTitle)!!.setTextColor(
                                holidayColor
                            )
                            findViewById<TextView>(R.id.secondTitle)!!.setTextColor(
                                holidayColor
                            )
                        }

                        item.window240Hourly.date.dayOfWeek == DayOfWeek.SATURDAY -> {
                            findViewById<TextView>(R.id.firstTitle)!!.setTextAppearance(R.style.Font18_Bold)
                            findViewById<TextView>(R.id.secondTitle)!!.setTextAppearance(
                                R.style.Font12_Bold
                            )
                            findViewById<TextView>(R.id.firstTitle)!!.setTextColor(
                                defaultColor
                            )
                            findViewById<TextView>(R.id.secondTitle)!!.setTextColor(
                                defaultColor
                            )
                        }

                        else -> {
                            findViewById<TextView>(R.id.firstTitle)!!.setTextAppearance(R.style.Font18_Regular)
                            findViewById<TextView>(R.id.secondTitle)!!.setTextAppearance(
                                R.style.Font12_Regular
                            )
                            findViewById<TextView>(R.id.firstTitle)!!.setTextColor(
                                defaultColor
                            )
                            findViewById<TextView>(R.id.secondTitle)!!.setTextColor(
                                defaultColor
                            )
                        }
                    }
                    // The first title shows only the day number, for example 7. The relative label
                    // goes into the second title.
                    findViewById<TextView>(R.id.firstTitle)!!.text =
                        item.window240Hourly.date.dayOfMonth.toString()
                    findViewById<TextView>(R.id.secondTitle)!!.text = date
                    findViewById<ImageView>(R.id.iconWeather)!!.setImageDrawable(
                        ContextCompat.getDrawable(
                            context,
                            icon
                        )
                    )


                    if (item.window240Hourly.rainSum == 0.0) {
                        findViewById<TextView>(R.id.rain)!!.setTextColor(context.getColor(R.color.homeWeatherRain))
                        findViewById<ImageView>(R.id.iconRain)!!.setColorFilter(
                            context.getColor(
                                R.color.homeWeatherRain
                            )
                        )
                    } else {
                        findViewById<TextView>(R.id.rain)!!.setTextColor(context.getColor(R.color.chartRainIndicator))
                        findViewById<ImageView>(R.id.iconRain)!!.setColorFilter(
                            context.getColor(
                                R.color.chartRainIndicator
                            )
                        )
                    }

                    // In daily rows, maxTemp fills the maximum slot and minTemp fills the slot
                    // named for wind chill.
                    bindTemperatures(
                        this,
                        item.window240Hourly.maxTemp,
                        item.window240Hourly.minTemp
                    )
                    bindPrecipitation(
                        this,
                        item.window240Hourly.rainSum,
                        item.window240Hourly.snowSum,
                        item.window240Hourly.precipitationProbability
                    )
                    bindWind(
                        this,
                        item.window240Hourly.windSpeed,
                        item.window240Hourly.windDirection
                    )

                }
            }

            else -> throw IllegalArgumentException("Unknown viewType: ${holder.itemViewType}")
        }
    }

    /**
     * Needs at least one header. With an empty headers list, the index 0 lookup throws
     * IndexOutOfBoundsException.
     */
    fun getFirstHeaderTitle(context: Context): String {
        AppLogger.log("TableAdapter items size: ${items.size}")
        AppLogger.log("TableAdapter headers size: ${headers.size}")
        return context.getTitle(headers[0].data)
    }

    /**
     * Builds a row or header title from the data's runtime type and throws for any other type.
     * Because it is an extension on Context, it can be called inside the holder's itemView.run
     * blocks.
     */
    fun Context.getTitle(item: Any): String {
        return when (item) {
            is DetailedWindowData -> {
                // Only day-of-month numbers are compared, against now and now plus one day. For
                // example, with now on the 4th, a date on the 5th is shown as the tomorrow text
                // followed by ", 5" and the month name in the genitive.
                val now = timezoneId.getLocalDateTime()
                val selectedDate = item.dateTime
                val day = selectedDate.dayOfMonth
                when (day) {
                    now.dayOfMonth -> getString(R.string.chart_title_today)
                    now.plusDays(1).dayOfMonth -> getString(
                        R.string.chart_title_tomorrow
                    ) + ", $day ${ViewHelpers.monthNameGenitive(this, selectedDate.month)}"

                    else -> "${ViewHelpers.weekdayName(this, selectedDate.dayOfWeek)}, $day ${
                        ViewHelpers.monthNameGenitive(
                            this,
                            selectedDate.month
                        )
                    }"
                }
            }

            is DetailedDailyWindow -> {
                val month = item.date.month
                ViewHelpers.monthNameStandalone(this, month)
            }

            is HourlyHeaderData -> {
                // Unwraps and recurses, so the wrapped data must itself be DetailedWindowData or
                // DetailedDailyWindow. Anything else throws.
                getTitle(item.data)
            }

            else -> throw IllegalArgumentException("Unknown data type ${item::class}")
        }
    }

    /**
     * Finds the header's position in headers. Position 0 uses its own title, and any later
     * position uses the title of the header just before it. For example, index 2 uses headers[1].
     */
    fun getHeaderTitle(context: Context, header: Item): String {
        val index = headers.indexOf(header)

        return if (index == 0 || index > headers.lastIndex) {
            context.getTitle(headers[index].data)
        } else {
            context.getTitle(headers[index - 1].data)
        }
    }

    /**
     * The caller's list is stored as it is, not copied. headers is rebuilt by filtering it, and
     * then the whole list is redrawn with notifyDataSetChanged.
     */
    fun setItems(timezoneId: String, items: ArrayList<Item>) {
        AppLogger.log("TableAdapter setItems items.size: ${items.size}")
        this.timezoneId = timezoneId
        this.items = items

        this.headers =
            items
                .filter {
                    it.type == Item.Type.HOURLY_HEADER
                            || it.type == Item.Type.DAYS_HEADER
                }
        this.notifyDataSetChanged()
    }

    /**
     * data is untyped. onBindViewHolder casts it by type: HOURLY_HEADER holds HourlyHeaderData,
     * HOURLY_ITEM holds Window240HourlyWithAlert, DAYS_HEADER holds DetailedDailyWindow and DAYS_ITEM
     * holds WeatherForDays45WithAlert. A mismatch throws ClassCastException on bind.
     */
    data class Item(
        val type: Type,
        val data: Any
    ) {

        /**
         * Ad rows must carry their own Type as data, because onBindViewHolder casts ad data to
         * Item.Type.
         */
        enum class Type {
            HOURLY_HEADER,
            HOURLY_ITEM,
            DAYS_HEADER,
            DAYS_ITEM,
            HOURLY_FIRST_AD,
            HOURLY_SECOND_AD,
            HOURLY_THIRD_AD,
            HOURLY_FOURTH_AD,
            HOURLY_FIFTH_AD,
            HOURLY_SIXTH_AD,
            HOURLY_SEVENTH_AD,
            DAY_FIRST_AD,
            DAY_SECOND_AD,
            DAY_THIRD_AD,
            DAY_FOURTH_AD,
            DAY_FIFTH_AD
        }
    }

    /**
     * The type parameter only labels which data a holder expects. title holds the last text
     * computed for the row during binding.
     */
    abstract class BaseViewHolder<T>(view: View) : RecyclerView.ViewHolder(view) {
        var title = ""
    }

    inner class HourlyHeaderViewHolder(view: View) : BaseViewHolder<HourlyHeaderData>(view)

    inner class HourlyItemViewHolder(view: View) : BaseViewHolder<Window240HourlyWithAlert>(view)

    inner class DaysHeaderViewHolder(view: View) : BaseViewHolder<DetailedDailyWindow>(view)

    inner class DaysItemViewHolder(view: View) : BaseViewHolder<WeatherForDays45WithAlert>(view)

    /**
     * The ad view is set up once, at creation, and only when AdData exists. Without it, the
     * inflated layout is left as it is.
     */
    inner class AdViewHolder(adData: AdData?, view: View) : BaseViewHolder<Item.Type>(view) {
        init {
            adData?.let {
                (view as RectangleAdContentView).run {
                    setData(it)
                    findViewById<AdView>(R.id.adView)!!.hideDivider()
                    // After hideDivider, the bottom divider is also set to INVISIBLE, so it keeps
                    // its space but is not drawn.
                    findViewById<AdView>(R.id.adView)!!.findViewById<View>(R.id.dividerBottom)!!.visibility =
                        View.INVISIBLE
                    // The adapter's lifecycle is read at this moment, so it must be set before the
                    // first ad row is created.
                    setLifecycle(this@TableAdapter.lifecycle)
                }
            }
        }
    }
}
