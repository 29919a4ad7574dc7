/*
 * A scrollable temperature forecast chart: an MPAndroidChart CombinedChart drawn over two
 * horizontal RecyclerViews (night background and weather columns) and a horizontally scrolling
 * legend row. setChartData must run before anything that reads place or the adapters. It computes
 * the padded Y range, builds three line data sets (filled maximum, an invisible line carrying
 * value labels, and minimum or sensed temperature), rebuilds the legend and attaches both
 * adapters. Touches on the weather list are forwarded to the chart, and ChartGestureListener turns
 * chart drags into matching scrolls of both lists and the legend, measured from scrollOffset.
 * Single taps are hit-tested against the weather columns to report the tapped item's date through
 * onColumnClick.
 */
package pl.obsalix.pogoda.views.charts.weather

import android.content.Context
import android.graphics.DashPathEffect
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.analytics.AnalyticsEvent
import app.analytics.Position
import app.analytics.ScreenTracker

import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.CombinedData
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IFillFormatter
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.github.mikephil.charting.listener.ChartTouchListener.ChartGesture
import com.github.mikephil.charting.listener.OnChartGestureListener
import com.github.mikephil.charting.utils.EntryXComparator
import kotlin.math.roundToInt
import com.google.android.play.core.appupdate.ViewHelpers

import kotlinx.android.synthetic.main.layout_weather_chart.view.dateScrollableLbl

import place.Place

import java.time.LocalDateTime
import java.util.ArrayList

import pl.obsalix.pogoda.R
import pl.obsalix.pogoda.utils.extensions.getLocalDateTime
import timber.log.Timber

/**
 * The (Context, AttributeSet) constructor lets the view be inflated from layout XML; init inflates
 * its own layout into this frame.
 */
class WeatherChartView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    companion object {
        const val ZERO = 0
    }

    lateinit var chartLayout: CombinedChart
    lateinit var historyLayout: LinearLayout
    /**
     * Negative of the night background list's horizontal scroll offset in pixels, captured when a
     * chart drag starts or when the list scrolls by itself; onChartTranslate adds the drag
     * distance to it to get the absolute target position.
     */
    var scrollOffset: Float = 0F
    lateinit var recyclerNightBackground: RecyclerView
    lateinit var recyclerWeather: RecyclerView
    lateinit var scrollViewHistory: HorizontalScrollView
    /**
     * All three data sets share this label; the legend is disabled, so it is never drawn.
     */
    val lineLabel = "TEMPERATURES_LINE_LABEL"
    /**
     * Kept from the last setChartData call so a tapped column's adapter position can be mapped
     * back to its item.
     */
    var chartItems: List<ChartWeatherInfo> = ArrayList()
    /**
     * Together with maxTemp, holds the padded Y axis bounds after setChartData; the fill
     * formatters read minTemp when the chart draws, so fills reach the bottom of the axis.
     */
    var minTemp = 0F
    var maxTemp = 0F
    lateinit var place: Place
    /**
     * Does nothing until setChartData supplies a handler.
     */
    var onColumnClick: (LocalDateTime) -> Unit = { }
    /**
     * Only read and reset here: at gesture end, LEFT or RIGHT sends an analytics event matching
     * chartType, then the value returns to NONE.
     */
    var swipeDirection = Position.NONE
    var chartType = ChartType.ONE_HOUR
    /**
     * One twentieth of the padded axis span; the label line sits this far above the maximum line.
     */
    var temperatureStep = 1F

    init {
        val layout = View.inflate(context, R.layout.layout_weather_chart, this)
        chartLayout = layout.findViewById(R.id.chart)!!
        recyclerNightBackground = layout.findViewById(R.id.recyclerNightBackground)!!
        recyclerWeather = layout.findViewById(R.id.recyclerWeather)!!
        historyLayout = layout.findViewById(R.id.historyList)!!
        scrollViewHistory = layout.findViewById(R.id.nestedScrollViewHistory)!!
        // The night background list gets its own listener below, so the two lists are handled
        // separately.
        recyclerWeather.addOnScrollListener(ChartScrollListener(this))
        // Keeps scrollOffset matching the night list when it moves on its own (fling or smooth
        // scroll), so the next chart drag starts from its real position.
        recyclerNightBackground.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // A chart drag moves this list by scrollBy, which leaves it idle; that drag's
                // distance counts from the offset recorded when it began, so that base stays.
                if (recyclerView.scrollState == RecyclerView.SCROLL_STATE_IDLE) return
                scrollOffset =
                    (-recyclerNightBackground.computeHorizontalScrollOffset()).toFloat()
            }
        })
    }

    /**
     * Inflating with a null parent ignores the item's root layout params, so addView gives it
     * historyLayout's default params; items are appended in call order.
     */
    fun addHistoryItem(@DrawableRes icon: Int, title: String) {
        val historyItem = View.inflate(context, R.layout.item_chart_history, null)
        val historyIcon: ImageView = historyItem.findViewById(R.id.iconHistory)!!
        val historyTitle: TextView = historyItem.findViewById(R.id.historyTitle)!!
        historyIcon.setImageDrawable(ContextCompat.getDrawable(context, icon))
        historyTitle.text = title
        historyLayout.addView(historyItem)
    }

    /**
     * Picks a header for the item at position in the night background adapter, comparing only day
     * of month with the current time in the place's timezone. Example: now is the 14th; an item on
     * the 15th gives the tomorrow string plus the date in ONE_HOUR mode, but the weekday form in
     * DAY mode. Needs place and the adapter set by setChartData, and position must be a valid
     * index.
     */
    fun getDayTitle(position: Int): String {
        val time = place.timezoneId.getLocalDateTime()
        with((recyclerNightBackground.adapter as WeatherChartAdapter).items[position].date) {
            return if (dayOfMonth == time.dayOfMonth) {
                context.getString(R.string.chart_title_today)
            } else if (dayOfMonth == time.plusDays(1).dayOfMonth && chartType != ChartType.DAY) {
                "${context.getString(R.string.chart_title_tomorrow)}, $dayOfMonth ${ViewHelpers.monthNameGenitive(context, month)}"
            } else {
                "${ViewHelpers.weekdayName(context, dayOfWeek)}, $dayOfMonth ${ViewHelpers.monthNameGenitive(context, month)}"
            }
        }
    }

    /**
     * items must be non-empty, because the edge points read items[0] and the last item. Repeated
     * calls replace the data, legend and adapters.
     */
    fun setChartData(
        items: ArrayList<ChartWeatherInfo>,
        onColumnClick: (LocalDateTime) -> Unit,
        chartType: ChartType,
        place: Place
    ) {
        this.place = place
        this.chartType = chartType
        chartItems = items
        this.onColumnClick = onColumnClick

        // Seeds the bounds outside any plausible temperature so the first item replaces them.
        minTemp = 100F
        maxTemp = -100F
        for (info in items) {
            info.chartPoint.apply {
                if (maxTemp > this@WeatherChartView.maxTemp) this@WeatherChartView.maxTemp = maxTemp
                if (minTemp < this@WeatherChartView.minTemp) this@WeatherChartView.minTemp = minTemp
            }
        }
        // Pads the range by its raw span. Example: max 20 and min 5 give span 15, so the axis runs
        // from -3 to 26 and temperatureStep is 29 / 20 = 1.45. A span above 50 gets +10 and -12
        // instead.
        if (maxTemp - minTemp > 50F) {
            maxTemp += 10F
            minTemp -= 12F
        } else {
            maxTemp += 6F
            minTemp -= 8F
        }
        temperatureStep = (maxTemp - minTemp) / 20

        chartLayout.apply {
            xAxis.apply {
                textColor = ContextCompat.getColor(context, R.color.fontHeadersTable)
                labelRotationAngle = 270F
                setDrawGridLines(true)
                gridColor = ContextCompat.getColor(context, R.color.chartBorder)
                gridLineWidth = 0.5F
                // Item i is centred at x = i + 0.5, so the axis from 0 to items.size gives each
                // item one unit-wide column; grid lines mark the columns while labels stay hidden.
                setLabelCount(items.size)
                granularity = 1F
                axisLineColor = ContextCompat.getColor(context, R.color.chartBorder)
                xOffset = 0F
                axisMaximum = items.size.toFloat()
                axisMinimum = 0F
                setAvoidFirstLastClipping(true)
                setDrawAxisLine(false)
                setDrawLabels(false)
            }

            axisLeft.apply {
                textColor = ContextCompat.getColor(context, R.color.fontHeadersTable)
                setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART)
                setDrawGridLines(true)
                gridColor = ContextCompat.getColor(context, R.color.chartBorder)
                gridLineWidth = 0.5F
                valueFormatter = WholeDegreeFormatter()
                granularity = 1F
                zeroLineColor = ContextCompat.getColor(context, R.color.chartBorder)
                zeroLineWidth = 1F
                setDrawZeroLine(true)
                // Fifteen labels over the padded range; WholeDegreeFormatter formats them.
                setLabelCount(15)
                axisLineColor = ContextCompat.getColor(context, R.color.chartBorder)
                xOffset = 10F
                axisMaximum = maxTemp
                axisMinimum = minTemp
            }
            axisRight.isEnabled = false
            legend.isEnabled = false

            // Disable zooming
            setScaleYEnabled(false)
            setScaleXEnabled(false)
            description = null
            val chartPadding = resources.getDimension(R.dimen.chartPadding)
            val topChartPadding = resources.getDimension(R.dimen.chartWeatherTopPadding)
            val bottomChartPadding = resources.getDimension(R.dimen.chartWeatherBottomPadding)
            setViewPortOffsets(chartPadding, topChartPadding, chartPadding, bottomChartPadding)

            setScaleEnabled(false)

            setNoDataTextColor(ContextCompat.getColor(context, R.color.fontHeadersTable))
            // Highlighting and double-tap zoom are off, so taps and drags only reach
            // ChartGestureListener.
            setHighlightPerTapEnabled(false)
            setHighlightPerDragEnabled(false)
            setDoubleTapToZoomEnabled(false)
            setOnChartGestureListener(ChartGestureListener())
            val combinedData = CombinedData()
            // Slot 0 holds the maximum line, slot 1 the label line and slot 2 the minimum or
            // sensed line; all three are set before LineData is built.
            val lineDataSets = arrayOfNulls<ILineDataSet>(3)

            val maxDataPoints = ArrayList<Entry>()
            // Extra points beyond both ends carry the curve past the first and last column.
            // Example with 3 items: x = -0.5, 0.5, 1.5, 2.5, 4.0, while the axis spans 0 to 3.
            maxDataPoints.add(Entry(-0.5F, items[0].chartPoint.maxTemp))
            var counterX = 0.5f
            items.forEach {
                maxDataPoints.add(Entry(counterX, it.chartPoint.maxTemp))
                counterX += 1
            }
            maxDataPoints.add(Entry(counterX + 0.5F, items[items.size - 1].chartPoint.maxTemp))
            // The points are already in ascending x; the sort keeps the order the library expects
            // for entry lookup.
            maxDataPoints.sortWith(EntryXComparator())
            LineDataSet(maxDataPoints, lineLabel).apply {
                color = ContextCompat.getColor(context, R.color.chartMaxTemp)
                lineWidth = 3F
                setDrawValues(false)
                setDrawCircles(false)
                setDrawFilled(true)
                // Filling down to minTemp, the axis minimum, lets the gradient cover everything
                // below the curve.
                fillFormatter = IFillFormatter { _, _ -> minTemp }
                formLineWidth = 1F
                formLineDashEffect = DashPathEffect(floatArrayOf(10F, 5F), 0F)
                formSize = 15F
                highLightColor = ContextCompat.getColor(context, android.R.color.transparent)
                fillDrawable = ContextCompat.getDrawable(context, R.drawable.gradient_chart_max_temperature)
                mode = LineDataSet.Mode.CUBIC_BEZIER
                disableDashedLine()
                lineDataSets[0] = this
            }
            // Same x positions as the maximum line, shifted up by temperatureStep, so the value
            // labels of this transparent line sit above the visible curve; its formatter is given
            // the same step.
            val shadowDataPoints = ArrayList<Entry>()
            shadowDataPoints.add(
                Entry(
                    -.5f,
                    items[0].chartPoint.maxTemp + temperatureStep
                )
            )
            counterX = 0.5f
            items.forEach {
                shadowDataPoints.add(Entry(counterX, it.chartPoint.maxTemp + temperatureStep))
                counterX += 1
            }
            shadowDataPoints.add(
                Entry(
                    counterX + 0.5F,
                    items[items.size - 1].chartPoint.maxTemp + temperatureStep
                )
            )
            shadowDataPoints.sortWith(EntryXComparator())
            LineDataSet(shadowDataPoints, lineLabel).apply {
                color = ContextCompat.getColor(context, android.R.color.transparent)
                lineWidth = 0.1F
                setDrawValues(true)
                valueFormatter = TemperatureOffsetFormatter(temperatureStep)
                valueTextSize = 18F
                valueTypeface = Typeface.DEFAULT_BOLD
                valueTextColor = ContextCompat.getColor(context, R.color.fontHeaders)
                setDrawCircles(false)
                setDrawFilled(false)
                setDrawHighlightIndicators(false)
                mode = LineDataSet.Mode.CUBIC_BEZIER
                disableDashedLine()
                lineDataSets[1] = this
            }

            val minDataPoints = ArrayList<Entry>()
            // DAY charts draw the minimum as a solid, gradient-filled line. Other types use a thin
            // dashed unfilled line over the same minTemp values, which the legend calls sensed
            // temperature.
            if (this@WeatherChartView.chartType == ChartType.DAY) {
                minDataPoints.add(Entry(-0.5F, items[0].chartPoint.minTemp))
                counterX = 0.5f
                items.forEach {
                    minDataPoints.add(Entry(counterX, it.chartPoint.minTemp))
                    counterX += 1
                }
                minDataPoints.add(Entry(counterX + 0.5F, items[items.size - 1].chartPoint.minTemp))
                minDataPoints.sortWith(EntryXComparator())
                LineDataSet(minDataPoints, lineLabel).apply {
                    color = ContextCompat.getColor(context, R.color.chartMinTemp)
                    lineWidth = 3F
                    setDrawValues(false)
                    setDrawCircles(false)
                    setDrawFilled(true)
                    setDrawHighlightIndicators(false)
                    fillFormatter = IFillFormatter { _, _ -> minTemp }
                    formLineWidth = 1F
                    formLineDashEffect = DashPathEffect(floatArrayOf(10F, 5F), 0F)
                    formSize = 15F
                    fillDrawable = ContextCompat.getDrawable(context, R.drawable.gradient_chart_min_temperature)
                    highLightColor = ContextCompat.getColor(context, android.R.color.transparent)
                    mode = LineDataSet.Mode.CUBIC_BEZIER
                    disableDashedLine()
                    lineDataSets[2] = this
                }
            } else {
                minDataPoints.add(Entry(-0.5F, items[0].chartPoint.minTemp))
                counterX = 0.5f
                items.forEach {
                    minDataPoints.add(Entry(counterX, it.chartPoint.minTemp))
                    counterX += 1
                }
                minDataPoints.add(Entry(counterX + 0.5F, items[items.size - 1].chartPoint.minTemp))
                minDataPoints.sortWith(EntryXComparator())
                LineDataSet(minDataPoints, lineLabel).apply {
                    color = ContextCompat.getColor(context, R.color.chartMinTemp)
                    lineWidth = 1F
                    setDrawValues(false)
                    setDrawCircles(false)
                    setDrawFilled(false)
                    setDrawHighlightIndicators(false)
                    highLightColor = ContextCompat.getColor(context, android.R.color.transparent)
                    enableDashedLine(10F, 10F, 0F)
                    mode = LineDataSet.Mode.CUBIC_BEZIER
                    lineDataSets[2] = this
                }
            }

            // notifyDataSetChanged makes the chart recompute its ranges from the new data before
            // the viewport is reset.
            combinedData.setData(LineData(*lineDataSets))
            chartLayout.data = combinedData
            chartLayout.notifyDataSetChanged()
            // Reset the chart's zoom to its initial scale
            chartLayout.fitScreen()

            // Clearing first keeps repeated setChartData calls from stacking legend entries; the
            // second entry follows the same chartType choice as data set 2.
            historyLayout.removeAllViews()
            addHistoryItem(
                R.drawable.ic_max_temp_line_16dp,
                ViewHelpers.string(this@WeatherChartView, R.string.chart_history_max_temp_title)
            )
            if (this@WeatherChartView.chartType == ChartType.DAY) addHistoryItem(
                R.drawable.ic_min_temp_line_16dp,
                ViewHelpers.string(this@WeatherChartView, R.string.chart_history_min_temp_title)
            ) else addHistoryItem(
                R.drawable.ic_realfeel_temp_line_16dp,
                ViewHelpers.string(this@WeatherChartView, R.string.chart_history_sensed_temp_title)
            )
            addHistoryItem(
                R.drawable.ic_rain_16dp,
                ViewHelpers.string(this@WeatherChartView, R.string.chart_history_rain_title)
            )
            addHistoryItem(
                R.drawable.ic_snow_16dp,
                ViewHelpers.string(this@WeatherChartView, R.string.chart_history_snow_title)
            )
            addHistoryItem(
                R.drawable.ic_umbrella_16dp,
                ViewHelpers.string(this@WeatherChartView, R.string.chart_history_precipitation_title)
            )
            addHistoryItem(
                R.drawable.ic_wind_direction_very_low_16dp,
                ViewHelpers.string(this@WeatherChartView, R.string.chart_history_wind_title)
            )

            // The frame's current height, which is 0 if this runs before the first layout pass;
            // both adapters size their columns from it.
            val height = height
            recyclerWeather.run {
                layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                val time = place.timezoneId.getLocalDateTime()
                adapter = ChartAdapter(context, height, items, chartType, time)
                // Drags on the weather columns go to the chart, which moves both lists back
                // through onChartTranslate; when the chart reports the event handled, the list's
                // own touch handling is skipped.
                setOnTouchListener { _, event -> chartLayout.onTouchEvent(event) }
            }
            recyclerNightBackground.apply {
                layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                // The night background is shorter than the frame by
                // chartNightBackgroundTopPadding.
                adapter =
                    WeatherChartAdapter(
                        context,
                        (height - resources.getDimension(R.dimen.chartNightBackgroundTopPadding)).toInt(),
                        items,
                        chartType
                    )
                // The date header follows the first visible column while the night list scrolls.
                addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        val firstVisibleItemIndex =
                            (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                        setDateTitle(getDayTitle(firstVisibleItemIndex), chartType)
                    }
                })
            }
            // Shows the header for the first item before any scrolling happens.
            setDateTitle(getDayTitle(ZERO), chartType)

            // Modify the size of the scaling based on number of items on chart
            val chartWidth = chartLayout.width
            // A float width divided by an integer column width. Example: width 1080, padding 40,
            // column 104 gives 10.0 visible columns, used as both the minimum and maximum of the
            // visible range.
            val quantity =
                (chartWidth - resources.getDimension(R.dimen.chartPadding)) / resources.getDimension(
                    R.dimen.chartColumnWidth
                ).toInt()
            // Shows quantity columns at once.
            chartLayout.setVisibleXRange(quantity, quantity)
            chartLayout.notifyDataSetChanged()
            chartLayout.invalidate()

            // Both scrolls are posted to the main thread queue, so they run after pending layout
            // and reset both lists to the first column.
            recyclerNightBackground.post {
                recyclerWeather.scrollToPosition(0)
            }

            recyclerWeather.post {
                recyclerNightBackground.smoothScrollToPosition(0)
            }

            // Posted like the list scrolls, so it runs after the legend has been laid out.
            scrollViewHistory.post { scrollViewHistory.smoothScrollBy(0, 0) }
        }
    }

    /**
     * Only non-DAY charts show the scrolling date header; for DAY this leaves the label as it is.
     */
    fun setDateTitle(title: String, chartType: ChartType) {
        if (chartType != ChartType.DAY) {
            dateScrollableLbl.visibility = View.VISIBLE
            dateScrollableLbl.setTextAppearance(R.style.ChartDayOfWeekHourChartTitle)
            dateScrollableLbl.text = title
        }
    }

    /**
     * Bridges chart gestures to the lists: gesture start records the base offset, each translate
     * positions the lists, and gesture end reports the swipe.
     */
    inner class ChartGestureListener : OnChartGestureListener {
        override fun onChartTranslate(me: MotionEvent?, dX: Float, dY: Float) {
            // dX counts from where the drag began, so the target is absolute. Example: at start
            // the list offset is 300, so scrollOffset is -300. A drag of dX = -50 gives scrollTo =
            // -350, a target offset of 350, and scrollBy(50); if the list is already at 320, it
            // moves by 30.
            val scrollTo = dX + scrollOffset
            val currentOffset: Int = recyclerNightBackground.computeHorizontalScrollOffset()
            // Both lists move by a distance measured on the night list, so they stay aligned only
            // while they start aligned.
            val offsetDistance = -scrollTo.roundToInt() - currentOffset
            recyclerNightBackground.apply {
                scrollBy(offsetDistance, 0)
            }
            recyclerWeather.apply {
                scrollBy(offsetDistance, 0)
            }
            scrollViewHistory.apply {
                // The legend row is set to the target position directly instead of being scrolled
                // by a distance.
                this.scrollX = -scrollTo.roundToInt()
            }
        }

        /**
         * when over chartType covers both types; NONE sends nothing. The direction is cleared in
         * every case so the next gesture starts fresh.
         */
        override fun onChartGestureEnd(me: MotionEvent?, lastPerformedGesture: ChartGesture?) {
            when {
                swipeDirection == Position.RIGHT -> {
                    when (chartType) {
                        ChartType.DAY -> ScreenTracker.sendEvent(
                            AnalyticsEvent.DAY_FORECAST_SWIPE_CHART_TO_RIGHT, context
                        )
                        ChartType.ONE_HOUR -> ScreenTracker.sendEvent(
                            AnalyticsEvent.HOUR_FORECAST_SWIPE_1H_TO_RIGHT, context
                        )
                    }
                }
                swipeDirection == Position.LEFT -> {
                    when (chartType) {
                        ChartType.DAY -> ScreenTracker.sendEvent(
                            AnalyticsEvent.DAY_FORECAST_SWIPE_CHART_TO_LEFT, context
                        )
                        ChartType.ONE_HOUR -> ScreenTracker.sendEvent(
                            AnalyticsEvent.HOUR_FORECAST_SWIPE_1H_TO_LEFT, context
                        )
                    }
                }
            }
            swipeDirection = Position.NONE
        }

        /**
         * Records the base that onChartTranslate adds dX to for this whole drag.
         */
        override fun onChartGestureStart(me: MotionEvent?, lastPerformedGesture: ChartGesture?) {
            scrollOffset = (-recyclerNightBackground.computeHorizontalScrollOffset()).toFloat()
        }

        override fun onChartLongPressed(me: MotionEvent?) {
        }

        override fun onChartDoubleTapped(me: MotionEvent?) {
        }

        override fun onChartFling(me1: MotionEvent?, me2: MotionEvent?, velocityX: Float, velocityY: Float) {
        }

        override fun onChartScale(me: MotionEvent?, scaleX: Float, scaleY: Float) {
        }

        /**
         * Finds the weather column under the tap by checking recyclerWeather's children from last
         * to first against their bounds plus translation; a null event is treated as a tap at (0,
         * 0). Column roots are cast to ConstraintLayout, so adapter item views must be one. A hit
         * gives its adapter position, which is looked up in chartItems to report the item's date;
         * a miss is only logged.
         */
        override fun onChartSingleTapped(event: MotionEvent?) {
            val superView = recyclerWeather
            val eventX = event?.x ?: run { ZERO.toFloat() }
            val eventY = event?.y ?: run { ZERO.toFloat() }
            var child: View? = null
            for (index in (superView.childCount - 1) downTo ZERO) {
                val innerChild = superView.getChildAt(index)
                val dx = innerChild.translationX
                val dy = innerChild.translationY
                if (eventX >= innerChild.left + dx && eventX <= innerChild.right + dx &&
                    eventY >= innerChild.top + dy && eventY <= innerChild.bottom + dy
                ) {
                    child = innerChild
                    break
                }
            }
            (child as ConstraintLayout?)?.let { layout ->
                val position = recyclerWeather.getChildAdapterPosition(layout)
                if (position in IntRange(ZERO, chartItems.size)) {
                    val item = chartItems[position]
                    Timber.i("Click in column on chart hour:${item.date.hour} maxTemp:${item.chartPoint.maxTemp}, minTemp:${item.chartPoint.minTemp}")
                    onColumnClick(item.date)
                }
            } ?: Timber.w("Child is null for x=${event?.x}, y=${event?.y}")
        }
    }


    /**
     * DAY shows a filled minimum line and no scrolling header; ONE_HOUR shows a dashed sensed
     * line, the header and the tomorrow title.
     */
    enum class ChartType {
        DAY, ONE_HOUR
    }
}
