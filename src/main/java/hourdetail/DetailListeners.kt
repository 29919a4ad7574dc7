package hourdetail

import android.content.Context
import android.view.MotionEvent
import android.view.View
import androidx.core.widget.NestedScrollView
import androidx.navigation.Navigation
import app.analytics.AnalyticsEvent
import app.analytics.ScreenTracker
import pl.obsalix.pogoda.R
import pl.obsalix.pogoda.hours.detail.item.HoursDetailWeatherView

/** Marks the hour page as scrolled to its bottom. */
class ScrollChangeListener(private val view: HoursDetailWeatherView) : NestedScrollView.OnScrollChangeListener {
    override fun onScrollChange(v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        if (!v.canScrollVertically(1)) view.bottomScroll = true
    }
}

/** When a touch ends after the hour page reached its bottom, the scroll is reported once. */
class TouchListener(private val view: HoursDetailWeatherView, private val context: Context) : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP && view.bottomScroll) {
            view.bottomScroll = false
            ScreenTracker.sendEvent(AnalyticsEvent.HOUR_DETAILS_SCROLL, context)
        }
        return false
    }
}

/** Kind 0: the hour page's air quality card opens the air quality details. */
class ItemClickListener(private val view: HoursDetailWeatherView, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        ScreenTracker.sendEvent(AnalyticsEvent.HOUR_DETAILS_CLICK_AIR_QUALITY, view.context)
        Navigation.findNavController(v).navigate(R.id.airQualityFragment)
    }
}
