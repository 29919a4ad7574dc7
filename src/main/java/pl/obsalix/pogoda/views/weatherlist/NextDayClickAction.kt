/*
 * When invoked, sends the next-day click analytics event with the context and then calls the
 * component's onMoreClick, in that order.
 */
package pl.obsalix.pogoda.views.weatherlist

import android.content.Context
import app.analytics.AnalyticsEvent
import app.analytics.ScreenTracker

class NextDayClickAction(
    private val context: Context,
    private val component: LongTermWeatherComponent
) : () -> Unit {
    override fun invoke() {
        ScreenTracker.sendEvent(AnalyticsEvent.SG_FORECAST_CLICK_DAY_NEXT, context)
        component.onMoreClick()
    }
}
