/*
 * Forwards a chosen date-time to the home view model as an hour-button click event rather than a
 * day one.
 */
package pl.obsalix.pogoda.home

import pl.obsalix.pogoda.home.WeatherViewStateHelper.ViewEvent
import java.time.LocalDateTime

class DateTimeSelectedHandler(private val fragment: HomeFragment) : (LocalDateTime) -> Unit {

    override operator fun invoke(date: LocalDateTime) = fragment.viewModel.onViewEvent(ViewEvent.HourItemBtnClick(date))
}
