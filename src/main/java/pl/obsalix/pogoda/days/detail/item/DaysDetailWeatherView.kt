/*
 * Shows one day's weather details inside a nested scroll view: alerts, a summary block,
 * environment parameters, air quality, an hourly strip, a sun-path graph and moon data. bindData
 * is the single entry point that fills or hides each section from a WeatherItem. Child views are
 * looked up through a per-view cache filled lazily by findCachedView. Scroll restoration works
 * through pendingScrollY, which bindData or the adapter sets and onLayout applies once. A
 * lifecycle observer is registered while the view is attached to a window.
 */
package pl.obsalix.pogoda.days.detail.item

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.recyclerview.widget.RecyclerView
import app.analytics.Position
import app.icons.DateFormats
import app.mappers.toParams
import airquality.AirQuality
import alert.Alert
import app.weather.detail.WeatherItem
import app.weather.detail.WeatherScrollListener
import app.weather.detail.WeatherTouchListener
import app.weather.detail.DetailWeatherData
import com.google.android.play.core.appupdate.ViewHelpers
import java.time.LocalDateTime
import pl.obsalix.backend.pojo.weather.MoonInfo
import pl.obsalix.pogoda.R
import pl.obsalix.pogoda.utils.extensions.getLocalDate
import pl.obsalix.pogoda.utils.extensions.getLocalDateTime
import pl.obsalix.pogoda.utils.extensions.getLocalTime
import pl.obsalix.pogoda.utils.extensions.isDateInRange
import pl.obsalix.pogoda.utils.extensions.isToday
import pl.obsalix.pogoda.utils.extensions.isTomorrow
import pl.obsalix.pogoda.views.AirQualityView
import pl.obsalix.pogoda.views.DetailInfoComponent
import pl.obsalix.pogoda.views.EnvironmentParametersComponent
import pl.obsalix.pogoda.views.alerts.AlertsListComponent
import pl.obsalix.pogoda.views.charts.sunrise.SunriseView
import pl.obsalix.pogoda.views.moon.MoonView
import pl.obsalix.pogoda.views.weatherlist.DayTermWeatherComponent
import pl.obsalix.pogoda.views.weatherlist.NoOpAction
import pl.obsalix.pogoda.views.weatherlist.ShortTermWeatherAdapter
import pl.obsalix.pogoda.views.weatherlist.WeatherClickAction
import util.ViewLifecycleObserver

class DaysDetailWeatherView : FrameLayout, LifecycleObserver {

    /**
     * Added to lifecycle in onAttachedToWindow and removed in onDetachedFromWindow.
     */
    private val lifecycleObserver = ViewLifecycleObserver(this, 1)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setup(context)
    }

    var bottomScroll: Boolean = false
    var airQualityScroll: Boolean = false
    var eastWest: Boolean = false
    /**
     * Set by the adapter before bindData; it is passed to the environment parameters list and used
     * to register the observer on attach.
     */
    var lifecycle: Lifecycle? = null

    /**
     * Applied once in onLayout and then cleared; bindData sets it to 0, so each rebind scrolls to
     * the top unless the adapter overrides it.
     */
    var pendingScrollY: Int? = null

    /**
     * The setter is exposed to Java as setId(String), an overload beside View.setId(int); the
     * value is the day's date as text, compared against ScrollState.id.
     */
    @set:JvmName("setId")
    var dateId: String? = null

    /**
     * Inflates the layout into this FrameLayout, then attaches touch and scroll listeners to the
     * nested scroll view.
     */
    private fun setup(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.view_daily_detail_weather, this)
        val scrollView = findCachedView(R.id.dayDetailNestedScroll) as NestedScrollView
        scrollView.setOnTouchListener(WeatherTouchListener(this, context))
        val scrollBounds = Rect()
        // findViewById matches the view itself, so this fills the rectangle from the same scroll
        // view; it is measured once here and passed to the scroll listener.
        scrollView.findViewById<NestedScrollView>(R.id.dayDetailNestedScroll)!!.getHitRect(scrollBounds)
        scrollView.setOnScrollChangeListener(WeatherScrollListener(this, scrollView, scrollBounds))
    }

    /**
     * Property initializers run before the secondary constructor body, so the cache already exists
     * when setup calls findCachedView.
     */
    private val viewCache = mutableMapOf<Int, View>()

    /**
     * A null value hides both the air quality view and divider1; otherwise both are shown and the
     * view is bound.
     */
    private fun setAirQualityData(airQuality: AirQuality?) {
        if (airQuality == null) {
            (findCachedView(R.id.daysAirQualityView) as AirQualityView).visibility = View.GONE
            findCachedView(R.id.divider1)!!.visibility = View.GONE
        } else {
            (findCachedView(R.id.daysAirQualityView) as AirQualityView).visibility = View.VISIBLE
            findCachedView(R.id.divider1)!!.visibility = View.VISIBLE
            (findCachedView(R.id.daysAirQualityView) as AirQualityView).apply {
                bindData(
                    airQuality.toParams(),
                    title = ViewHelpers.string(this@DaysDetailWeatherView, R.string.detail_air_quality_title)
                )
            }
            (findCachedView(R.id.daysAirQualityView) as AirQualityView).setOnClickListener { }
        }
    }

    /**
     * A null argument leaves the component's visibility unchanged; bindData always passes a
     * non-null value.
     */
    private fun setInfoComponentData(detailWeatherData: DetailWeatherData?) {
        detailWeatherData?.let {
            (findCachedView(R.id.detailInfoComponent) as DetailInfoComponent).apply {
                visibility = View.VISIBLE
                setData(detailWeatherData)
            }
        }
    }

    private fun setMoonData(moonInfo: MoonInfo?) {
        (findCachedView(R.id.dayMoonView) as MoonView).apply {
            visibility = if (moonInfo != null) View.VISIBLE else View.GONE
            moonInfo?.let { setData(it) }
        }
    }

    /**
     * Only found views are cached; a miss returns null and is looked up again on the next call.
     */
    fun findCachedView(id: Int): View? {
        val view = viewCache[id] ?: findViewById<View>(id)?.let { view ->
            view.also { viewCache[id] = it }
        }
        return view
    }

    /**
     * Every call updates the visibility of each section, since a recycled view may still show the
     * previous day's content.
     */
    fun bindData(weatherItem: WeatherItem,
                 onAlertClicked: (List<Alert>, Alert) -> Unit,
                 onHourlyWeatherClick: (LocalDateTime) -> Unit) {
        val dailyDetail = weatherItem.daily
        dateId = dailyDetail.date.toString()
        pendingScrollY = 0
        val date = dailyDetail.date
        val place = weatherItem.place
        val timezoneId = place.timezoneId
        // Taking one second off the end makes an alert ending exactly at midnight end on the
        // previous date, so it is not listed for the following day.
        val alertsInPeriod = weatherItem.alerts.filter {
            date.isDateInRange(
                it.startDateTime.toLocalDate(),
                it.endDateTime.minusSeconds(1).toLocalDate()
            )
        }
        (findCachedView(R.id.alertsList) as AlertsListComponent).apply {
            visibility = if (alertsInPeriod.isEmpty()) View.GONE else View.VISIBLE
            setAlerts(
                alertsInPeriod,
                place.timezoneId,
                onAlertClicked,
                true
            )
        }
        val detailWeatherData = DetailWeatherData(
            dailyDetail.maxTemp,
            dailyDetail.iconId,
            dailyDetail.summary ?: ""
        )
        setInfoComponentData(detailWeatherData)

        val windowList = dailyDetail.windows
        if (windowList.isNotEmpty()) {
            (findCachedView(R.id.environmentParametersList) as EnvironmentParametersComponent).apply {
                visibility = View.VISIBLE
                showParams(windowList, this@DaysDetailWeatherView.lifecycle)
            }
        } else {
            (findCachedView(R.id.environmentParametersList) as EnvironmentParametersComponent).visibility = View.GONE
        }

        setAirQualityData(weatherItem.airQuality)

        // Hourly weather is shown only when it covers the whole day
        val hourlyWeather = weatherItem.hourly
        // Only the first and last hours are checked: a list running from 00:00 to 23:00 is shown,
        // one starting at 06:00 is dropped, and an empty list gives null, which fails the check.
        val isFullDay =
            hourlyWeather.firstOrNull()?.dateTime?.hour == 0 &&
                    hourlyWeather.lastOrNull()?.dateTime?.hour == 23
        val filteredHourlyItems = if (isFullDay) hourlyWeather else emptyList()
        val localDateTime = timezoneId.getLocalDateTime()
        // The result is -1 when no hour matches the current date and hour in the place's time
        // zone, for example on any day other than today.
        val closestHourIndex = filteredHourlyItems.indexOfFirst {
            it.dateTime.toLocalDate() == localDateTime.toLocalDate() &&
                    it.dateTime.hour == localDateTime.hour
        }

        (findCachedView(R.id.dayTermWeather) as DayTermWeatherComponent).apply {
            // The click callback is set even when the hourly section ends up hidden.
            onWeatherClick = onHourlyWeatherClick
        }
        if (filteredHourlyItems.isNotEmpty()) {
            (findCachedView(R.id.dayTermWeatherTitle) as TextView).visibility = View.VISIBLE
            (findCachedView(R.id.dayTermWeather) as DayTermWeatherComponent).apply {
                visibility = View.VISIBLE
                displayMode = Position.NONE
                val dateLabel = when {
                    dailyDetail.date.isToday(timezoneId) ->
                        ViewHelpers.string(this@DaysDetailWeatherView, R.string.detail_weather_day_term_today)

                    dailyDetail.date.isTomorrow(timezoneId) ->
                        ViewHelpers.string(this@DaysDetailWeatherView, R.string.detail_weather_day_term_tomorrow)

                    else -> dailyDetail.date.format(DateFormats.dayMonthFormat)
                }
                (findCachedView(R.id.dayTermWeatherTitle) as TextView).text = String.format(
                    ViewHelpers.string(this@DaysDetailWeatherView, R.string.detail_weather_day_term_title),
                    dateLabel
                )
                val list = findCachedView<RecyclerView>(R.id.weatherList)
                val adapter = ShortTermWeatherAdapter(
                        NoOpAction,
                        WeatherClickAction(this@apply)
                )
                // Each hour's snow, rain and probability are folded into one mask, which then sets
                // the row height used by the adapter.
                var precipitationFlags = 0
                hourlyWeather.map {
                    precipitationFlags = ViewHelpers.precipitationMask(
                        precipitationFlags,
                        it.snowSum,
                        it.rainSum,
                        it.precipitationProbability
                    )
                }
                adapter.itemHeight = ViewHelpers.precipitationBlockHeight(precipitationFlags, context)
                adapter.submitWeatherData(mapOf("" to hourlyWeather), false)
                list.adapter = adapter
                findCachedView<RecyclerView>(R.id.weatherList).scrollToPosition(closestHourIndex)
                // Qualified with the outer view so that divider2 is looked up in this view's cache
                // rather than through the apply receiver.
                this@DaysDetailWeatherView.findCachedView(R.id.divider2)!!.visibility = View.VISIBLE
            }
        } else {
            (findCachedView(R.id.dayTermWeatherTitle) as TextView).visibility = View.GONE
            (findCachedView(R.id.dayTermWeather) as DayTermWeatherComponent).visibility = View.GONE
            findCachedView(R.id.divider2)!!.visibility = View.GONE
        }

        // When sunrise or sunset is missing, the block returns early and the sun view's visibility
        // is left as it was rather than being hidden.
        dailyDetail.detail.let { sunTimes ->
            val sunrise = sunTimes.sunrise ?: return@let
            val sunset = sunTimes.sunset ?: return@let
            (findCachedView(R.id.daySunView) as SunriseView).apply {
                visibility = View.VISIBLE
                val currentLocalDate = timezoneId.getLocalDate()
                // The marker time places the sun: today uses the current local time, a future day
                // puts it one minute before sunrise, and a past day one minute after sunset.
                val currentTime = when {
                    date.isToday(timezoneId) -> timezoneId.getLocalTime()
                    date.isAfter(currentLocalDate) -> sunrise.minusMinutes(1)
                    else -> sunset.plusMinutes(1)
                }
                setSunTimes(
                    sunrise,
                    sunset,
                    currentTime,
                    ViewHelpers.string(this@DaysDetailWeatherView, R.string.detail_days_sunrise_sunset_title),
                )
            }
        }
        setMoonData(dailyDetail.moon)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The graph animates on attach only if the sun view is already visible on screen.
        if (ViewHelpers.isVisibleOnScreen(findCachedView(R.id.daySunView) as SunriseView, false)) {
            (findCachedView(R.id.daySunView) as SunriseView).animateGraph(true)
        }
        lifecycle?.addObserver(lifecycleObserver)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        lifecycle?.removeObserver(lifecycleObserver)
    }

    /**
     * The pending offset is applied after layout, once the scroll content has its size, and then
     * cleared so that later layouts keep the user's own scrolling.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        pendingScrollY?.let { scrollY ->
            (findCachedView(R.id.dayDetailNestedScroll) as NestedScrollView).scrollY = scrollY
            pendingScrollY = null
        }
    }

    /**
     * Saved scroll offset for one page; id is compared with dateId when the adapter binds a page.
     */
    data class ScrollState(
        val id: String,
        val scrollY: Int
    )

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
