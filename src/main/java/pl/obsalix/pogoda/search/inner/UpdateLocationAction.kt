/*
 * Handles the update-location click: logs its analytics event using the fragment's context, then
 * sends UpdateLocationClick to the fragment's view model.
 */
package pl.obsalix.pogoda.search.inner

import app.analytics.AnalyticsEvent
import app.analytics.ScreenTracker

class UpdateLocationAction(private val fragment: LocationSearchFragment) : () -> Unit {
    override operator fun invoke() {
        ScreenTracker.sendEvent(
            AnalyticsEvent.SEARCH_CLICK_UPDATE_LOCATION,
            fragment.requireContext()
        )
        fragment.viewModel.process(
            SearchEvent.UpdateLocationClick
        )
    }
}
