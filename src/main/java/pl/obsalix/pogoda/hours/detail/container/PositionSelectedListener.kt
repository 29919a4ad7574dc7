/*
 * Handles a tab-bar selection on the hours detail screen: it records the index, sends an analytics
 * action, then passes a SelectPosition event marked BottomNavigation to the view model.
 */
package pl.obsalix.pogoda.hours.detail.container

import app.analytics.AnalyticsEvent
import app.analytics.AppScreen
import app.analytics.ScreenTracker

class PositionSelectedListener(
    private val fragment: HoursDetailContainerFragment
) : (Int) -> Unit {
    override fun invoke(p1: Int) {
        // Stores the tapped index in the fragment's currentPosition and reports that index.
        fragment.currentPosition = p1
        val clicked = p1
        with(ScreenTracker) {
            val eventSubjects: Array<String> = arrayOf(
                "Szczegoly_godziny",
                "klik",
                "tabbar",
                "klik_${clicked}"
            )
            val eventName = AnalyticsEvent.buildEventName(eventSubjects)
            // requireContext throws if the fragment is no longer attached.
            val context = fragment.requireContext()
            trackAction(
                eventSubjects,
                eventName,
                context,
                AppScreen.HOURS_TABLE.gemiusScreen,
            )
        }
        // Set before the event is dispatched, so the flag is already true while the selection is
        // handled.
        fragment.skipTrackingSwipe = true
        fragment.viewModel.handleViewEvent(
            HoursDetailReducer.Event.SelectPosition(
                p1, HoursDetailReducer.Event.PositionSource.BottomNavigation
            )
        )
    }
}
