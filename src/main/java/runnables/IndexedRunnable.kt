package runnables

import android.view.View
import pl.obsalix.pogoda.R
import pl.obsalix.pogoda.hours.HoursChartFragment

/** Kind 1: the hourly chart's loader gives way to the chart once a load is over. */
class IndexedRunnable(private val target: Any, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            1 -> with(target as HoursChartFragment) {
                findViewCached(R.id.refreshLoader)?.visibility = View.GONE
                findViewCached(R.id.chart_weather_view)?.visibility = View.VISIBLE
            }
        }
    }
}
