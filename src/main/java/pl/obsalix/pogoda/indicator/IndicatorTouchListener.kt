package pl.obsalix.pogoda.indicator

import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import app.analytics.AnalyticsEvent
import app.analytics.ScreenTracker
import pl.obsalix.pogoda.R
import pl.obsalix.pogoda.views.DoubleIconToolbar

/**
 * Watches the recycler's touches only to send an analytics event. It never handles the gesture
 * itself.
 */
class IndicatorTouchListener(private val indicatorFragment: IndicatorFragment) :
    View.OnTouchListener {

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            // Set when the finger goes down, so the check below measures from that point. For
            // example, with the finger down at y=100, an UP at y=105 sends the event and an UP at
            // 104 does not.
            indicatorFragment.touchStartY = event.y
        }

        // Sends a scroll event when the gesture ends at least 5px below the touch-down position
        if (event.y >= indicatorFragment.touchStartY + 5 && (
                event.action == MotionEvent.ACTION_CANCEL ||
                    event.action == MotionEvent.ACTION_UP
                )
        ) {
            val label = indicatorFragment.requireView()
                .findViewById<DoubleIconToolbar>(R.id.toolbar)!!
                .findViewById<TextView>(R.id.labelView)!!.text
                .toString()
            val params = arrayOf("Wskazniki", "scroll", label)
            ScreenTracker.sendEvent(
                params,
                AnalyticsEvent.buildEventName(params),
                indicatorFragment.requireContext(),
                null
            )
        }

        // Returning false leaves the event unconsumed, so the RecyclerView still scrolls and
        // handles taps.
        return false
    }
}
