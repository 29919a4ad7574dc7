/*
 * Forwards the invoked date straight to the component's onWeatherClick and sends no analytics
 * event.
 */
package pl.obsalix.pogoda.views.weatherlist

import java.time.LocalDateTime

class WeatherClickAction(private val component: DayTermWeatherComponent) :
    (LocalDateTime) -> Unit {
    override fun invoke(date: LocalDateTime) {
        component.onWeatherClick.invoke(date)
    }
}
