/*
 * Draws a daily weather chart from a WeatherForDays45 value. onDataChanged turns each day into a
 * ChartWeatherInfo, stores the place and sets the ready flag, and renderChart hands the list to
 * the chart view. Data changes, unhiding, content shown and refresh start all try to draw, and
 * each goes through canRender. So the chart is drawn only while the fragment is visible, items
 * exist and the flag is set. Drawing clears the flag, so the next draw waits until something sets
 * it again.
 */
package pl.obsalix.pogoda.days

import utils.CollectionUtils
import android.view.View
import kotlinx.android.synthetic.main.fragment_days_chart.*
import logging.AppLogger
import place.Place
import java.time.LocalDateTime
import pl.obsalix.pogoda.R
import pl.obsalix.pogoda.views.charts.weather.ChartPoint
import pl.obsalix.pogoda.views.charts.weather.ChartWeatherInfo
import pl.obsalix.pogoda.views.charts.weather.WeatherChartView
import app.tabs.BaseChartFragment

class DaysChartFragment(
    private val onItemClickCallback: (LocalDateTime) -> Unit
) : BaseChartFragment<WeatherForDays45>(R.layout.fragment_days_chart, WeatherForDays45.EMPTY) {

    /**
     * No-argument constructor; column clicks then go to NoOpDateCallback and are ignored.
     */
    constructor() : this(NoOpDateCallback)

    private val items = arrayListOf<ChartWeatherInfo>()
    /**
     * Starts true, so nothing renders until onHiddenChanged reports the fragment as shown.
     */
    private var hidden = true
    /**
     * Read by renderChart; canRender needs non-empty items, which only onDataChanged fills after
     * assigning place, so it is set before use.
     */
    private lateinit var place: Place
    private var dataReady = false
    override val savedState: HashMap<String, Any?> = HashMap()

    private fun renderChart() {
        // Clearing the flag stops later show or unhide events from redrawing the same data until
        // onDataChanged, onRefreshStarted or onDestroyView sets it again.
        dataReady = false
        chart_weather_view.setChartData(
            items,
            onColumnClick = { date -> onItemClickCallback(date) },
            chartType = WeatherChartView.ChartType.DAY,
            place
        )
    }

    private fun canRender(): Boolean {
        return dataReady && !hidden && items.isNotEmpty()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        dataReady = true
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        this.hidden = hidden
        if (canRender()) {
            renderChart()
        }
    }


    override fun onDataChanged(newValue: WeatherForDays45) {
        AppLogger.info("DaysChartFragment items size: ${newValue.days.size}")
        // The !! throws when the incoming value carries no place.
        place = newValue.place!!
        items.clear()
        items.addAll(
            newValue.days.map { dailyWindow ->
                with(dailyWindow) {
                    // Each day is plotted at midnight of its date with max then min temperature,
                    // always as a day column, with only the alerts that fall on that date.
                    ChartWeatherInfo(
                        iconType = iconId,
                        date = date.atStartOfDay(),
                        chartPoint = ChartPoint(maxTemp.toFloat(), minTemp.toFloat()),
                        windDirection = windDirection.angle,
                        windValue = windSpeed,
                        rainValue = rainSum,
                        rainPercent = precipitationProbability,
                        snowValue = snowSum,
                        isNight = false,
                        isHoliday = isHoliday,
                        alert = CollectionUtils.alertsForDay(date, newValue.alerts)
                    )
                }
            }
        )
        dataReady = true
        if (canRender()) {
            renderChart()
        }
    }

    override fun onContentShown() {
        if (canRender()) {
            renderChart()
        }
    }

    override fun onRefreshStarted() {
        // Forces a redraw of the current items if visible, even without new data.
        dataReady = true
        if (canRender()) {
            renderChart()
        }
        // After 50 ms the loader hides and the chart reappears, undoing showLoading.
        refreshLoader.postDelayed(
            {
                refreshLoader.visibility = View.GONE
                chart_weather_view.visibility = View.VISIBLE
            },
            50
        )
    }

    override fun showLoading() {
        refreshLoader.visibility = View.VISIBLE
        chart_weather_view.visibility = View.INVISIBLE
    }

    override fun onScrollReset() {
        // no-op
    }

}
