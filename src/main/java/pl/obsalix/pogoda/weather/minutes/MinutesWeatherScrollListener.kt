package pl.obsalix.pogoda.weather.minutes

import android.view.View
import app.analytics.AnalyticsEvent
import app.analytics.ScreenTracker

/**
 * Sends at most one precipitation scroll event each time the fragment sets fingerLifted.
 */
class MinutesWeatherScrollListener(private val fragment: MinutesWeatherFragment) :
        View.OnScrollChangeListener {

    // Sends the scroll event on a downward scroll while the flag is set, then clears it
    override fun onScrollChange(view: View, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        // An upward scroll or a purely horizontal one leaves scrollY not greater, so no event is
        // sent.
        if (fragment.fingerLifted && scrollY > oldScrollY) {
            ScreenTracker
                .sendEvent(AnalyticsEvent.PRECIPITATION_SCROLL, fragment.requireContext())

            fragment.fingerLifted = false
        }
    }
}
