/*
 * Draws the hourly forecast as a WeatherChartView chart. onDataChanged turns each hourly entry
 * into a ChartWeatherInfo in items and marks the data pending. refreshChart then pushes items to
 * the chart. A redraw needs pending data, a visible fragment and a non-empty list together, so
 * onDataChanged, onHiddenChanged, onContentShown and onRefreshStarted each re-check these and
 * redraw once they all hold. Views come from a per-view cache that onDestroyView empties.
 */
package pl.obsalix.pogoda.hours

import android.view.View
import app.tabs.BaseChartFragment
import com.facebook.shimmer.ShimmerFrameLayout
import java.time.LocalDateTime
import pl.obsalix.pogoda.R
import pl.obsalix.pogoda.views.charts.weather.ChartPoint
import pl.obsalix.pogoda.views.charts.weather.ChartWeatherInfo
import pl.obsalix.pogoda.views.charts.weather.WeatherChartView
import place.Place
import runnables.IndexedRunnable
import utils.CollectionUtils
import timber.log.Timber

class HoursChartFragment(
    private val onItemClickCallback: (LocalDateTime) -> Unit
) : BaseChartFragment<WeatherForHours240>(
    layoutResId = R.layout.fragment_hours_1,
    emptyData = WeatherForHours240.EMPTY
) {
    /**
     * No-argument constructor that sends chart clicks to NoOpDateTimeCallback, so taps do nothing.
     */
    constructor() : this(NoOpDateTimeCallback)

    companion object {
        const val defaultZero = 0
    }

    /**
     * Views keyed by id for the current view hierarchy only; it must be emptied when the view is
     * destroyed, or stale views would be returned.
     */
    private val viewCache = mutableMapOf<Int, View?>()

    /**
     * True while items holds data not yet pushed to the chart; refreshChart clears it.
     */
    private var dataPending = false
    /**
     * Starts true, so no redraw happens until onHiddenChanged(false) reports the fragment visible.
     */
    private var isHidden = true
    /**
     * Set in onDataChanged; refreshChart only runs with items non-empty, which means onDataChanged
     * has already assigned it.
     */
    private lateinit var place: Place

    private val items = arrayListOf<ChartWeatherInfo>()

    private val savedStateMap = HashMap<String, Any?>()

    /**
     * Returns the cached view, or looks it up in the current view and caches it; with no view or
     * no such id it returns null and caches nothing.
     */
    fun findViewCached(id: Int): View? {
        viewCache[id]?.let {
            return it
        }
        view?.findViewById<View>(id)?.let {
            viewCache[id] = it
            return it
        }
        return null
    }

    fun refreshChart() {
        dataPending = false

        // Requires a live view, since the cast fails on the null that findViewCached returns
        // without one.
        val view = findViewCached(R.id.chart_weather_view) as WeatherChartView
        view.setChartData(
            items,
            {
                onItemClickCallback(it)
            },
            WeatherChartView.ChartType.ONE_HOUR,
            place
        )
    }

    private fun shouldRefreshChart(): Boolean {
        return dataPending && !isHidden && items.isNotEmpty()
    }

    override fun clearViewCache() {
        viewCache.clear()
    }

    override val savedState: HashMap<String, Any?>
        get() = savedStateMap

    override fun onDestroyView() {
        super.onDestroyView()

        // Marks data pending so the kept items are drawn into the next view once it is shown.
        dataPending = true
        clearViewCache()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        isHidden = hidden
        if (shouldRefreshChart()) refreshChart()
    }

    override fun onDataChanged(newValue: WeatherForHours240) {
        Timber.i("HoursChartFragment items size: ${newValue.hours1.size}")

        // Requires a non-null place, which refreshChart later passes to the chart.
        place = newValue.place!!
        items.clear()

        val type = WeatherChartView.ChartType.ONE_HOUR
        val list = when (type) {

            WeatherChartView.ChartType.ONE_HOUR -> {
                // Each hour becomes one point pairing average and sensed temperature; the night
                // flag is the inverse of isDayLight, and the alert is whichever one
                // CollectionUtils.findAlert matches to that hour.
                newValue.hours1.map {

                    ChartWeatherInfo(
                        it.iconId,
                        it.dateTime,
                        ChartPoint(
                            it.averageTemp.toFloat(),
                            it.sensedTemp.toFloat()
                        ),
                        it.windDirection.angle,
                        it.windSpeed,
                        it.rainSum,
                        it.precipitationProbability,
                        it.snowSum,
                        !it.isDayLight,
                        false,
                        CollectionUtils.findAlert(it.dateTime, newValue.alerts)
                    )

                }
            }

            else -> {
                emptyList<ChartWeatherInfo>()
            }
        }

        items.addAll(list)
        dataPending = true

        // Redraws now only if visible; otherwise the pending flag defers the redraw to a later
        // hook.
        if (shouldRefreshChart()) refreshChart()
    }

    override fun onContentShown() {
        if (shouldRefreshChart()) refreshChart()
    }

    override fun onRefreshStarted() {
        // Forces a redraw of the current items when visible, then posts IndexedRunnable with index
        // 1 on the loader to run after 50 ms.
        dataPending = true
        if (shouldRefreshChart()) refreshChart()
        val shimmer = findViewCached(R.id.refreshLoader) as ShimmerFrameLayout
        shimmer.postDelayed(IndexedRunnable(this, 1), 50)
    }

    /**
     * The chart is made INVISIBLE rather than GONE, so it keeps its layout space while the shimmer
     * shows.
     */
    override fun showLoading() {
        (findViewCached(R.id.refreshLoader) as ShimmerFrameLayout).visibility = android.view.View.VISIBLE
        (findViewCached(R.id.chart_weather_view) as WeatherChartView).visibility = android.view.View.INVISIBLE
    }

    override fun onScrollReset() {
        // no op
    }
}
