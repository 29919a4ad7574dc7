/*
 * Click listener for the "more hours" view. It logs the hours-more event, then calls the
 * component's onMoreClick; the clicked view itself is ignored.
 */
package pl.obsalix.pogoda.views.weatherlist

import app.analytics.AnalyticsEvent
import app.analytics.ScreenTracker
import android.content.Context
import android.view.View

class MoreClickListener(
    private val context: Context,
    private val component: ShortTermWeatherComponent
) : View.OnClickListener {
    override fun onClick(view: View?) {
        ScreenTracker.sendEvent(AnalyticsEvent.SG_FORECAST_CLICK_HOURS_MORE, context)
        component.onMoreClick()
    }
}
