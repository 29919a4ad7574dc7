/*
 * Handles a tap on a day. It first sends the day-details analytics event with the context, and
 * then forwards the tapped date to the component's onWeatherClick.
 */
package pl.obsalix.pogoda.views.weatherlist

import android.content.Context
import app.analytics.AnalyticsEvent
import app.analytics.ScreenTracker
import java.time.LocalDateTime

class DayClickAction2(
    private val context: Context,
    private val component: LongTermWeatherComponent
) : (LocalDateTime) -> Unit {
    override fun invoke(date: LocalDateTime) {
        ScreenTracker.sendEvent(AnalyticsEvent.SG_FORECAST_CLICK_DAYS_DETAILS_DAY, context)
        component.onWeatherClick.invoke(date)
    }
}
