/*
 * Forwards a chosen date-time to the home view model as a day-button click event, logging nothing.
 */
package pl.obsalix.pogoda.home

import pl.obsalix.pogoda.home.WeatherViewStateHelper.ViewEvent
import java.time.LocalDateTime

class DateTimeChangedHandler(private val fragment: HomeFragment) : (LocalDateTime) -> Unit {

    override operator fun invoke(date: LocalDateTime) = fragment.viewModel.onViewEvent(ViewEvent.DayItemBtnClick(date))
}
