/*
 * Binds one fixed-width, fixed-height weather chart column per ChartWeatherInfo item for a
 * RecyclerView. onCreateViewHolder inflates the column layout, and ChartItemViewHolder looks up
 * its child views once; onBindViewHolder then fills them from items[position]. Each bind sets the
 * weather icon, an optional alert strip, date titles chosen by chartType and the app's API
 * language, precipitation bars sized from the rain and snow amounts, and a wind label whose color,
 * icon and rotation come from the item. Holders are recycled, so each branch sets the visibility
 * of the views it uses instead of relying on layout defaults.
 */
package pl.obsalix.pogoda.views.charts.weather

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import app.icons.DateFormats
import app.icons.WeatherType
import app.icons.alertColor
import com.google.android.play.core.appupdate.ViewHelpers
import java.time.DayOfWeek
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import locale.Language
import pl.obsalix.backend.AppPreferences
import pl.obsalix.pogoda.R
import pl.obsalix.pogoda.views.charts.weather.WeatherChartView.ChartType
import com.github.mikephil.charting.utils.Utils
import kotlin.math.roundToInt

/**
 * height is the pixel height given to every column, and today is the reference time compared with
 * each item's date to choose the today and tomorrow titles.
 */
class ChartAdapter(
    private val context: Context,
    private val height: Int,
    private val items: ArrayList<ChartWeatherInfo>,
    private val chartType: ChartType,
    private val today: LocalDateTime
) :
    RecyclerView.Adapter<ChartAdapter.ChartItemViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChartItemViewHolder {
        // attachToRoot is false because the RecyclerView adds the returned item view itself.
        val itemView = LayoutInflater
            .from(parent.context)
            .inflate(R.layout.item_chart_weather, parent, false)
        return ChartItemViewHolder(itemView)
    }

    /**
     * Caches the child views of one column so that binding does not search the layout again; each
     * !! throws if the inflated layout lacks that id.
     */
    inner class ChartItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val daySeparatedView: View = itemView.findViewById(R.id.daySeparatedView)!!
        val roundedBarCenter: View = itemView.findViewById(R.id.roundedBarCenter)!!
        val roundedBarRain: View = itemView.findViewById(R.id.roundedBarRain)!!
        val roundedBarSnow: View = itemView.findViewById(R.id.roundedBarSnow)!!
        val windTitle: TextView = itemView.findViewById(R.id.windTitle)!!
        val iconWind: ImageView = itemView.findViewById(R.id.iconWind)!!
        val rainTitle: TextView = itemView.findViewById(R.id.rainTitle)!!
        val iconRain: ImageView = itemView.findViewById(R.id.iconRain)!!
        val snowTitle: TextView = itemView.findViewById(R.id.snowTitle)!!
        val iconSnow: ImageView = itemView.findViewById(R.id.iconSnow)!!
        val rainPercentTitle: TextView = itemView.findViewById(R.id.rainPercentTitle)!!
        val iconRainPercent: ImageView = itemView.findViewById(R.id.iconRainPercent)!!
        val dateTitle: TextView = itemView.findViewById(R.id.dateTitle)!!
        val title: TextView = itemView.findViewById(R.id.title)!!
        val iconDayWeather: ImageView = itemView.findViewById(R.id.iconDayWeather)!!
        val airQualityIndicator: View = itemView.findViewById(R.id.airQualityIndicate)!!

        /**
         * Appends a percent sign to the value, so 40 becomes "40%"; the dot-to-comma swap matches
         * the other number labels.
         */
        fun formatPercent(percent: Int?): String = "${percent.toString().replace('.', ',')}%"
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ChartItemViewHolder, position: Int) {
        val item = items[position]

        // getDimension returns pixels as a float, which toInt truncates; the height comes from the
        // constructor, so all columns share one size.
        val layoutParams = FrameLayout.LayoutParams(
            context.resources.getDimension(R.dimen.chartColumnWidth).toInt(),
            height,
        )
        holder.itemView.layoutParams = layoutParams

        // Maps the item's iconType to a WeatherType entry and uses that entry's drawable as the
        // column's main icon.
        val typeDescription = WeatherType.WeatherTypeLookup.findByType(item.iconType)
        val drawable = ContextCompat.getDrawable(context, typeDescription.drawableId)

        holder.iconDayWeather.setImageDrawable(drawable)

        val airQuality = item.alert
        val airQualityIndicatorView = holder.airQualityIndicator
        // An alert colors the strip by its level; without one the strip is GONE, which also hides
        // a strip left over from a recycled item.
        if (airQuality != null) {
            airQualityIndicatorView.visibility = View.VISIBLE
            val colorId = alertColor(airQuality.level)
            airQualityIndicatorView.setBackgroundColor(ContextCompat.getColor(context, colorId))
        } else {
            airQualityIndicatorView.visibility = View.GONE
        }

        val titleView = holder.title
        // Reset to VISIBLE on every bind because the hourly branch may have made this recycled
        // title INVISIBLE.
        titleView.visibility = View.VISIBLE


        val dateTitleView = holder.dateTitle
        val date = item.date
        when (chartType) {
            ChartType.DAY -> {
                // Order matters: Sundays and holidays share the Sunday style, and the holiday
                // check comes before Saturday, so a Saturday holiday gets the Sunday style.
                when {
                    date.dayOfWeek == DayOfWeek.SUNDAY -> titleView.setTextAppearance(R.style.ChartDayOfWeekSundayTitle)
                    item.isHoliday == true -> titleView.setTextAppearance(R.style.ChartDayOfWeekSundayTitle)
                    date.dayOfWeek == DayOfWeek.SATURDAY -> titleView.setTextAppearance(R.style.ChartDayOfWeekSaturdayTitle)
                    else -> titleView.setTextAppearance(R.style.ChartDayOfWeekWeekdayTitle)
                }
                dateTitleView.text = date.format(
                    DateTimeFormatter.ofPattern(
                        context.resources.getString(R.string.chart_pattern_dd_MM)
                    )
                )

                // With the Polish API language the title is relative to today (today, or a label
                // built by dayLabel); otherwise it is the plain weekday name. date == today
                // compares the full date and time, not just the day.
                if (AppPreferences.instance.currentApiLanguage2 == Language.POLISH.apiLanguageName) {
                    if (date == today) {
                        titleView.text = context.getString(R.string.chart_title_today)
                    } else {
                        titleView.text = ViewHelpers.dayLabel(context, today, date)
                    }
                } else {
                    titleView.text = ViewHelpers.weekdayName(context, date.dayOfWeek)
                }
            }

            ChartType.ONE_HOUR -> {
                titleView.setTextAppearance(R.style.ChartDayOfWeekHourChartTitle)
                dateTitleView.text = date.format(
                    DateTimeFormatter.ofPattern(
                        context.resources.getString(R.string.chart_pattern_hh_mm)
                    )
                )
                // Only the midnight column shows a day-month title; the others are INVISIBLE,
                // which keeps their space so the columns stay aligned.
                if (date.hour == 0 && chartType == ChartType.ONE_HOUR) {
                    titleView.text = date.format(DateFormats.dayMonthFormat)
                } else {
                    titleView.visibility = View.INVISIBLE
                }
                // For Polish, text set on a column whose title was hidden stays invisible.
                // Example: if today is the 14th, the column for the 15th at 00:00 is retitled as
                // tomorrow.
                if (AppPreferences.instance.currentApiLanguage2 == Language.POLISH.apiLanguageName) {
                    if (date == today) {
                        titleView.text = context.getString(R.string.chart_title_today)
                    } else if (chartType == ChartType.ONE_HOUR && date.dayOfMonth == today.plusDays(
                            1
                        ).dayOfMonth && date.hour == 0
                    ) {
                        titleView.text = context.getString(R.string.chart_title_tomorrow)
                    }
                }
            }

            else -> {}
        }


        val daySeparatedView = holder.daySeparatedView
        // In the hourly chart the separator appears only on the hour-23 column, which marks the
        // boundary between days.
        val isVisible = chartType == ChartType.ONE_HOUR && date.hour == 23
        daySeparatedView.visibility = if (isVisible) View.VISIBLE else View.GONE

        // Both amounts must be non-null; !! throws otherwise.
        val rainValue = item.rainValue!!
        val snowValue = item.snowValue!!
        val rainPercent = item.rainPercent
        val roundedBarRain = holder.roundedBarRain
        val roundedBarCenter = holder.roundedBarCenter
        val roundedBarSnow = holder.roundedBarSnow
        val rainTitle = holder.rainTitle
        val iconRain = holder.iconRain
        val snowTitle = holder.snowTitle
        val iconSnow = holder.iconSnow
        val rainPercentTitle = holder.rainPercentTitle
        val iconRainPercent = holder.iconRainPercent
        // Bar height is value times 5 dp plus a 3 dp minimum, converted to pixels and rounded.
        // Example: rain 1.2 gives 6 + 3 = 9 dp, which is 18 px at a density of 2.
        val barsHeightExtra = 3f
        when {
            (rainValue > 0.0 && snowValue > 0.0) -> {
                roundedBarRain.visibility = View.VISIBLE
                roundedBarRain.layoutParams.height = (
                    Utils.convertDpToPixel((rainValue * 5).toFloat().plus(barsHeightExtra))
                ).roundToInt()
                roundedBarRain.requestLayout()
                roundedBarCenter.visibility = View.GONE

                roundedBarSnow.visibility = View.VISIBLE
                roundedBarSnow.layoutParams.height = (
                    Utils.convertDpToPixel(barsHeightExtra + (snowValue * 5).toFloat())
                ).roundToInt()
                roundedBarSnow.requestLayout()


                // The amount's default text with its decimal point swapped for a comma, so 1.5
                // shows as "1,5" and 2.0 as "2,0".
                rainTitle.text = "$rainValue".replace('.', ',')
                rainTitle.visibility = View.VISIBLE
                iconRain.visibility = View.VISIBLE
                rainPercentTitle.text = holder.formatPercent(rainPercent)
                rainPercentTitle.visibility = View.VISIBLE
                iconRainPercent.visibility = View.VISIBLE
                snowTitle.text = "$snowValue".replace('.', ',')
                snowTitle.visibility = View.VISIBLE
                iconSnow.visibility = View.VISIBLE
            }

            // Rain only: the single center bar is reused with the rain drawable, and the snow
            // label and icon are hidden.
            rainValue > 0.0 -> {
                roundedBarRain.visibility = View.GONE
                roundedBarCenter.visibility = View.VISIBLE
                roundedBarCenter.background = ResourcesCompat.getDrawable(
                    context.resources,
                    R.drawable.rounded_bar_rain,
                    null
                )
                roundedBarCenter.layoutParams.height = (
                    Utils.convertDpToPixel(barsHeightExtra + (rainValue * 5).toFloat())
                ).roundToInt()
                roundedBarCenter.requestLayout()
                roundedBarSnow.visibility = View.GONE

                rainTitle.text = "$rainValue".replace('.', ',')
                rainTitle.visibility = View.VISIBLE
                iconRain.visibility = View.VISIBLE
                rainPercentTitle.text = holder.formatPercent(rainPercent)
                rainPercentTitle.visibility = View.VISIBLE
                iconRainPercent.visibility = View.VISIBLE
                snowTitle.visibility = View.GONE
                iconSnow.visibility = View.GONE
            }

            // Snow only: the center bar takes the snow drawable; the rain amount is hidden but the
            // rain percent stays visible.
            snowValue > 0.0 -> {
                roundedBarRain.visibility = View.GONE
                roundedBarCenter.visibility = View.VISIBLE
                roundedBarCenter.background = ResourcesCompat.getDrawable(
                    context.resources,
                    R.drawable.rounded_bar_snow,
                    null
                )
                roundedBarCenter.layoutParams.height = (
                    Utils.convertDpToPixel(barsHeightExtra + (snowValue * 5).toFloat())
                ).roundToInt()
                roundedBarCenter.requestLayout()
                roundedBarSnow.visibility = View.GONE

                snowTitle.text = "$snowValue".replace('.', ',')
                snowTitle.visibility = View.VISIBLE
                iconSnow.visibility = View.VISIBLE

                rainTitle.visibility = View.GONE
                iconRain.visibility = View.GONE
                rainPercentTitle.text = holder.formatPercent(rainPercent)
                rainPercentTitle.visibility = View.VISIBLE
                iconRainPercent.visibility = View.VISIBLE
            }

            else -> {
                roundedBarRain.visibility = View.GONE
                roundedBarCenter.visibility = View.GONE
                roundedBarSnow.visibility = View.GONE

                rainPercentTitle.visibility = View.GONE
                iconRainPercent.visibility = View.GONE
                snowTitle.visibility = View.GONE
                iconSnow.visibility = View.GONE
                rainTitle.visibility = View.GONE
                iconRain.visibility = View.GONE

            }
        }

        val windValue = item.windValue
        // Bands are inclusive: 0–25, 26–50, 51–75, 76–100; anything else, including values above
        // 100 and below 0, is VERY_HIGH. Example: 60 falls in 51..75, so it is MEDIUM and is drawn
        // in wind_3 with the medium icon.
        val windLevel = when {
            (windValue in 0..25) -> WindLevel.VERY_LOW
            (windValue in 26..50) -> WindLevel.LOW
            (windValue in 51..75) -> WindLevel.MEDIUM
            (windValue in 76..100) -> WindLevel.HIGH
            else -> WindLevel.VERY_HIGH
        }

        val colorId = when (windLevel) {
            WindLevel.VERY_LOW -> R.color.wind_1
            WindLevel.LOW -> R.color.wind_2
            WindLevel.MEDIUM -> R.color.wind_3
            WindLevel.HIGH -> R.color.wind_4
            WindLevel.VERY_HIGH -> R.color.wind_5
        }
        holder.windTitle.text = "$windValue".replace('.', ',')
        holder.windTitle.setTextColor(ContextCompat.getColor(context, colorId))
        val iconId = when (windLevel) {
            WindLevel.VERY_LOW -> R.drawable.ic_wind_direction_very_low_16dp_without_padding
            WindLevel.LOW -> R.drawable.ic_wind_direction_low_16dp_without_padding
            WindLevel.MEDIUM -> R.drawable.ic_wind_direction_medium_16dp_without_padding
            WindLevel.HIGH -> R.drawable.ic_wind_direction_high_16dp_without_padding
            WindLevel.VERY_HIGH -> R.drawable.ic_wind_direction_very_high_16dp_without_padding
        }
        val drawableIcon = ResourcesCompat.getDrawable(context.resources, iconId, null)
        holder.iconWind.setImageDrawable(drawableIcon)

        val windDirection = item.windDirection
        // View.rotation is in degrees clockwise, so the wind icon is turned by the item's
        // direction value.
        holder.iconWind.rotation = windDirection
    }

    /**
     * One column per entry in items.
     */
    override fun getItemCount(): Int = items.size
}
