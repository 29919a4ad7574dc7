/*
 * Reacts to horizontal scrolling of the chart list. When the list can no longer move right, it
 * sends an analytics event for the hourly or daily chart and clears the chart view's swipe
 * direction; otherwise it records the direction from dx. Other chart types send no event. Every
 * onScrolled call that arrives at the end sends the event again.
 */
package pl.obsalix.pogoda.views.charts.weather

import androidx.recyclerview.widget.RecyclerView
import app.analytics.AnalyticsEvent
import app.analytics.Position
import app.analytics.ScreenTracker
import pl.obsalix.pogoda.views.charts.weather.WeatherChartView.ChartType

class ChartScrollListener(private val chartView: WeatherChartView) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // View treats a non-negative direction as rightward, so a direction of 0 asks whether
        // content remains to the right.
        val canScrollRight = recyclerView.canScrollHorizontally(0)

        if (!canScrollRight) {
            when (chartView.chartType) {
                ChartType.ONE_HOUR -> ScreenTracker.sendEvent(
                    AnalyticsEvent.HOUR_FORECAST_SWIPE_1H_TO_END,
                    chartView.context
                )

                ChartType.DAY -> ScreenTracker.sendEvent(
                    AnalyticsEvent.DAY_FORECAST_SWIPE_CHART_TO_END,
                    chartView.context
                )

                else -> { }
            }
            chartView.swipeDirection = Position.NONE
        } else {
            val scrolledRight = dx > 0
            // A positive dx means RIGHT, a negative one LEFT, and zero NONE.
            chartView.swipeDirection = if (scrolledRight) Position.RIGHT else if (dx < 0) Position.LEFT else Position.NONE
        }
    }
}
