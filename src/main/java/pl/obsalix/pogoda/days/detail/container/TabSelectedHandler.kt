package pl.obsalix.pogoda.days.detail.container

import app.analytics.AnalyticsEvent
import app.analytics.AppScreen
import app.analytics.ScreenTracker

class TabSelectedHandler(
        private val fragment: DaysDetailContainerFragment
) : (Int) -> Unit {

    override fun invoke(index: Int) {
        // Set before the event is built, so the klik_ suffix carries the tapped index.
        fragment.selectedIndex = index

        // Report the tab bar click before switching the page
        val segments = arrayOf(
                "Szczegoly_dnia",
                "klik",
                "tabbar",
                "klik_${fragment.selectedIndex}",
        )
        val eventName = AnalyticsEvent.buildEventName(segments)
        ScreenTracker.trackEvent(segments, eventName, fragment.requireContext(), AppScreen.DAYS_TABLE.screenName)
        // Raised before SelectPosition is dispatched, so it is already set while that dispatch
        // runs.
        fragment.ignoreNextPageChange = true
        fragment.viewModel.onViewEvent(
                DaysDetailReducer.ViewAction.SelectPosition(
                        index,
                        DaysDetailReducer.ViewAction.PositionSource.BottomNavigation,
                )
        )
    }
}
