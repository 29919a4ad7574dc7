/*
 * Analytics and selection handler for a tapped day: it logs a table-click event whose last
 * parameter is the day of month, then passes the date to the fragment's view model as
 * ItemSelected.
 */
package pl.obsalix.pogoda.days

import app.analytics.AnalyticsEvent
import app.analytics.ScreenTracker
import java.time.LocalDateTime

class DayClickAction(private val fragment: Days45Fragment) : (LocalDateTime) -> Unit {
    override fun invoke(date: LocalDateTime) {
        val eventParams = arrayOf("Prognoza_dniowa", "klik", "tabela", "${date.dayOfMonth}")
        val eventName = AnalyticsEvent.buildEventName(eventParams)
        ScreenTracker.sendEventWithScreen(eventParams, eventName, fragment.requireContext(), null)
        fragment.viewModel.onViewEvent(
            Weather45Reducer.ViewEvent.ItemSelected(
                date
            )
        )
    }
}
