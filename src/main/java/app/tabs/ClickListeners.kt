package app.tabs

import android.content.Context
import android.view.View
import app.analytics.AnalyticsEvent
import app.analytics.ScreenTracker
import pl.obsalix.pogoda.days.WeatherForDays45WithAlert
import pl.obsalix.pogoda.hours.Window240HourlyWithAlert
import pl.obsalix.pogoda.views.weatherlist.LongTermWeatherComponent

/**
 * Kind 0: a table hour row (target the TableAdapter, payload the row) opens that hour. Kind 2: the
 * daily list's "more" button (target a Context, payload the component).
 */
class HoursClickListener(
    private val target: Any,
    private val kind: Int,
    private val payload: Any
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> (target as TableAdapter).onItemClickCallback((payload as Window240HourlyWithAlert).window240Hourly.dateTime)
            else -> {
                ScreenTracker.sendEvent(AnalyticsEvent.SG_FORECAST_CLICK_DAYS_MORE, target as Context)
                (payload as LongTermWeatherComponent).onMoreClick()
            }
        }
    }
}

/** A table day row: opens that day. */
class DaysClickListener(
    private val adapter: TableAdapter,
    private val item: WeatherForDays45WithAlert
) : View.OnClickListener {
    override fun onClick(v: View?) {
        adapter.onItemClickCallback(item.window240Hourly.date.atStartOfDay())
    }
}
