/*
 * Handles a day being picked in the chart tab: it logs an analytics event whose parameters end
 * with the day of month, then tells the fragment's view model which date was selected.
 */
package pl.obsalix.pogoda.days

import app.analytics.AnalyticsEvent
import app.analytics.ScreenTracker
import java.time.LocalDateTime

class DayClickHandler(private val fragment: Days45Fragment) : (LocalDateTime) -> Unit {
    override fun invoke(selectedDate: LocalDateTime) {
        // For a date on the 7th the last parameter is "7".
        val eventParams = arrayOf("Prognoza_dniowa", "klik", "wykres", selectedDate.dayOfMonth.toString())
        AnalyticsEvent.buildEventName(eventParams).let { eventName ->
            ScreenTracker.sendEventWithScreen(
                    eventParams,
                    eventName,
                    fragment.requireContext(),
                    null
            )
        }
        fragment.viewModel.onViewEvent(
                Weather45Reducer.ViewEvent.ItemSelected(selectedDate)
        )
    }
}
