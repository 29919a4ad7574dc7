/*
 * Routes touches by the numeric type to one of two targets. Type 0 treats target as a
 * WeatherChartView, passes the event to its chartLayout and consumes it. Any other type treats
 * target as a MinutesWeatherFragment and only records a lifted finger. If target does not match
 * its type, the cast throws ClassCastException.
 */
package pl.obsalix.pogoda.views.charts.weather

import android.view.MotionEvent
import android.view.View
import pl.obsalix.pogoda.weather.minutes.MinutesWeatherFragment

class ChartTouchListener(private val target: Any, private val type: Int) :
    View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (type) {
            0 -> {
                val targetCast = target as WeatherChartView
                targetCast.chartLayout.onTouchEvent(event)
                // Returning true consumes the event, so the touched view gets no further handling
                // of it.
                return true
            }

            else -> {
                val targetCast = target as MinutesWeatherFragment
                if (event.action == MotionEvent.ACTION_UP) {
                    targetCast.fingerLifted = true
                }
                // Returns false so the view still handles the touch. Lifting the finger only sets
                // fingerLifted.
                return false
            }
        }
    }

}
