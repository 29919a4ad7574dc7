/*
 * Mirrors the RecyclerView's horizontal scroll direction into the component's displayMode and
 * sends analytics from it. Each onScrolled step either reports reaching the end or stores RIGHT,
 * LEFT or NONE from the sign of dx. When scrolling goes idle, a stored RIGHT sends the right-swipe
 * event and the mode is reset to NONE.
 */
package pl.obsalix.pogoda.views.weatherlist

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import app.analytics.AnalyticsEvent
import app.analytics.Position
import app.analytics.ScreenTracker

internal class LongTermScrollListener constructor(
    private val context: Context,
    private val component: LongTermWeatherComponent
) : RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            if (component.displayMode == Position.RIGHT) {
                ScreenTracker.sendEvent(AnalyticsEvent.SG_FORECAST_SWIPE_DAYS_RIGHT, context)
            }
            component.displayMode = Position.NONE
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // The end event is sent on every onScrolled call while this holds, not once per swipe.
        // Storing NONE here keeps the idle handler from also sending the right-swipe event.
        if (!recyclerView.canScrollHorizontally(RecyclerView.HORIZONTAL)) {
            ScreenTracker.sendEvent(
                AnalyticsEvent.SG_FORECAST_SWIPE_DAYS_TO_END,
                context
            )
            component.displayMode = Position.NONE
        } else {
            component.displayMode = when {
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
}
