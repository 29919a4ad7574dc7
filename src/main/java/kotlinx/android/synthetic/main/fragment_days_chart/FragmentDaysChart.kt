/*
 * Both getters search the fragment's current view by id on each read; requireView throws outside
 * the view's lifetime, and !! throws when the id is absent.
 */
package kotlinx.android.synthetic.main.fragment_days_chart

import androidx.fragment.app.Fragment
import com.facebook.shimmer.ShimmerFrameLayout
import pl.obsalix.pogoda.R
import pl.obsalix.pogoda.views.charts.weather.WeatherChartView

/** The views of fragment_days_chart that DaysChartFragment uses. */
val Fragment.chart_weather_view: WeatherChartView
    get() = requireView().findViewById<WeatherChartView>(R.id.chart_weather_view)!!

val Fragment.refreshLoader: ShimmerFrameLayout
    get() = requireView().findViewById<ShimmerFrameLayout>(R.id.refreshLoader)!!
