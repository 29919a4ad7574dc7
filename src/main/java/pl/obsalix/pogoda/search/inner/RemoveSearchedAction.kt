/*
 * Handles the remove-searched click: logs its analytics event using the fragment's context first,
 * then sends RemoveSearchedClick to the fragment's view model.
 */
package pl.obsalix.pogoda.search.inner

import app.analytics.AnalyticsEvent
import app.analytics.ScreenTracker

class RemoveSearchedAction(private val fragment: LocationSearchFragment) : () -> Unit {
    override operator fun invoke() {
        ScreenTracker.sendEvent(
            AnalyticsEvent.SEARCH_CLICK_REMOVE_SEARCHED,
            fragment.requireContext()
        )
        fragment.viewModel.process(
            SearchEvent.RemoveSearchedClick
        )
    }
}
