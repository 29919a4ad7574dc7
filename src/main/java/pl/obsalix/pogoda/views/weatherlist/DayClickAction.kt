/*
 * A no-argument callback that passes the start of data's date, at midnight, to the adapter's
 * onDayClick when it is invoked.
 */
package pl.obsalix.pogoda.views.weatherlist

import pl.obsalix.backend.pojo.weather.DailyWindowData

class DayClickAction(
    private val adapter: WeatherListAdapter,
    private val data: DailyWindowData
) : () -> Unit {
    override fun invoke() {
        adapter.onDayClick.invoke(
            data.date.atStartOfDay()
        )
    }
}
