/*
 * Wires one hourly row's tap to the adapter's onHourClick, passing that row's forecast dateTime.
 */
package pl.obsalix.pogoda.views.weatherlist

class HourClickAction(
    private val adapter: ShortTermWeatherAdapter,
    private val data: ShortTermWeatherAdapter.WeatherData
) : () -> Unit {
    override fun invoke() = adapter.onHourClick(data.weather.dateTime)
}
