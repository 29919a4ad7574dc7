/*
 * Parameterless action that logs the next-hours event, then calls the same component onMoreClick
 * that MoreClickListener uses.
 */
package pl.obsalix.pogoda.views.weatherlist

import app.analytics.AnalyticsEvent
import app.analytics.ScreenTracker
import android.content.Context

class NextHoursClickAction(
    private val context: Context,
    private val component:
    ShortTermWeatherComponent
) : () -> Unit {
    override fun invoke() {
        ScreenTracker.sendEvent(AnalyticsEvent.SG_FORECAST_CLICK_HOURS_NEXT, context)
        component.onMoreClick()
    }
}
