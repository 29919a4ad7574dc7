/*
 * Tracks horizontal scrolling of the hourly list. onScrolled refreshes the sticky date header and
 * stores the scroll direction in the component's displayMode. onScrollStateChanged reads that
 * shared displayMode when scrolling stops.
 */
package pl.obsalix.pogoda.views.weatherlist

import app.analytics.AnalyticsEvent
import app.analytics.Position
import app.analytics.ScreenTracker
import android.content.Context
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import pl.obsalix.pogoda.R
import pl.obsalix.pogoda.views.StickyHeaderHelper

class ScrollListener(
    private val context: Context,
    private val component: ShortTermWeatherComponent
) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        // State 0 is RecyclerView's idle state. Resetting displayMode to NONE afterwards keeps one
        // settled swipe from being logged twice.
        if (newState == 0) {
            if (component.displayMode == Position.RIGHT) {
                ScreenTracker.sendEvent(AnalyticsEvent.SG_FORECAST_SWIPE_HOURS_RIGHT, context)
            }
            component.displayMode = Position.NONE
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // The label lookup turns a null Item.label into empty text. Each header change is written
        // straight to the same dateScrollableLbl view.
        StickyHeaderHelper.updateStickyHeader(
            recyclerView,
            component.findViewById<TextView>(R.id.dateScrollableLbl)!!,
            component.adapter.items,
            { component.adapter.items[it].label.orEmpty() },
            {
                component.findViewById<TextView>(R.id.dateScrollableLbl)!!.text = it
            }
        )
        // At the scroll limit, the end event is sent on every onScrolled call. Setting NONE here
        // means a later idle state logs no right swipe.
        if (!recyclerView.canScrollHorizontally(0)) {
            ScreenTracker.sendEvent(AnalyticsEvent.SG_FORECAST_SWIPE_HOURS_TO_END, context)
            component.displayMode = Position.NONE
        }
        else {
            component.displayMode = when {
                dx > 0 -> Position.RIGHT
                dx < 0 -> Position.LEFT
                else -> Position.NONE
            }
        }
    }
}
