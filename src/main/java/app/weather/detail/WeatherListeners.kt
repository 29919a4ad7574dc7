/*
 * The scroll listener sets the day view's bottomScroll, airQualityScroll and eastWest flags as
 * content comes into sight. On finger lift, the touch listener sends one analytics event per set
 * flag and clears all three, so each event fires at most once per gesture, however many scroll
 * callbacks ran.
 */
package app.weather.detail

import android.content.Context
import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import androidx.core.widget.NestedScrollView
import app.analytics.AnalyticsEvent
import app.analytics.ScreenTracker
import pl.obsalix.pogoda.R
import pl.obsalix.pogoda.days.detail.item.DaysDetailWeatherView

/** Marks what the day page has scrolled to: its bottom, the air quality card, the sun graph. */
class WeatherScrollListener(
    private val view: DaysDetailWeatherView,
    private val scrollView: NestedScrollView,
    private val bounds: Rect
) : NestedScrollView.OnScrollChangeListener {
    override fun onScrollChange(v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        scrollView.getHitRect(bounds)
        // canScrollVertically(1) being false means nothing is left below, so the page bottom is
        // reached.
        if (!v.canScrollVertically(1)) view.bottomScroll = true
        // A card counts only when it is shown and at least partly on screen; getLocalVisibleRect
        // writes its visible part into bounds.
        view.findCachedView(R.id.daysAirQualityView)?.let { if (it.isShown && it.getLocalVisibleRect(bounds)) view.airQualityScroll = true }
        view.findCachedView(R.id.daySunView)?.let { if (it.isShown && it.getLocalVisibleRect(bounds)) view.eastWest = true }
    }
}

/** When a touch ends, reports once what the day page has scrolled to. */
class WeatherTouchListener(private val view: DaysDetailWeatherView, private val context: Context) : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            if (view.bottomScroll) ScreenTracker.sendEvent(AnalyticsEvent.DAY_DETAILS_SCROLL, context)
            if (view.airQualityScroll) ScreenTracker.sendEvent(AnalyticsEvent.DAY_DETAILS_SCROLL_TO_AIR_QUALITY, context)
            if (view.eastWest) ScreenTracker.sendEvent(AnalyticsEvent.DAY_DETAILS_SCROLL_TO_EAST_WEST, context)
            view.bottomScroll = false
            view.airQualityScroll = false
            view.eastWest = false
        }
        // Returning false leaves the touch unconsumed, so the scroll view still scrolls.
        return false
    }
}
