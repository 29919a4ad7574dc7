/*
 * Mirrors the RecyclerView's horizontal scroll direction into the component's displayMode and
 * reports a swipe once scrolling settles. onScrolled overwrites the mode on every scroll step.
 * onScrollStateChanged reads it on idle, sends the event only for RIGHT, and then resets it to
 * NONE.
 */
package pl.obsalix.pogoda.views.weatherlist

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import app.analytics.AnalyticsEvent
import app.analytics.Position
import app.analytics.ScreenTracker

internal class DayTermScrollListener constructor(
    private val component: DayTermWeatherComponent,
    private val context: Context
) : RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            if (component.displayMode == Position.RIGHT) {
                ScreenTracker.sendEvent(AnalyticsEvent.DAY_DETAILS_SWIPE_HOURS_FORECAST, context)
            }
            component.displayMode = Position.NONE
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        component.displayMode = when {
            // This check comes before dx, so a step at the scroll limit stores NONE and the idle
            // handler sends no event.
            !recyclerView.canScrollHorizontally(RecyclerView.HORIZONTAL) -> {
                Position.NONE
            }

            dx > 0 -> {
                Position.RIGHT
            }

            dx < 0 -> {
                Position.LEFT
            }

            else -> {
                Position.NONE
            }
        }
    }
}
