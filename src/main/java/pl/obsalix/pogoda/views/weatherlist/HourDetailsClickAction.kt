/*
 * Handles a tap on an hour's details. It first sends the hour-details click event through
 * ScreenTracker, then passes the tapped time to the component's onWeatherClick.
 */
package pl.obsalix.pogoda.views.weatherlist

import app.analytics.AnalyticsEvent
import app.analytics.ScreenTracker
import android.content.Context
import java.time.LocalDateTime

class HourDetailsClickAction(
    private val context: Context,
    private val component: ShortTermWeatherComponent
) : (LocalDateTime) -> Unit {
    override fun invoke(time: LocalDateTime) {
        ScreenTracker.sendEvent(AnalyticsEvent.SG_FORECAST_CLICK_HOUR_DETAILS, context)
        component.onWeatherClick(time)
    }
}
