/*
 * Sends an analytics event when the indicator grid stops scrolling with a category header in view,
 * and refreshes the sticky header while the list moves vertically. It reads the adapter and span
 * count from the fragment, and firstNonFavoriteHeaderIndex from the view state it was built with.
 */
package pl.obsalix.pogoda.indicators

import app.analytics.AnalyticsEvent
import app.analytics.ScreenTracker
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import pl.obsalix.pogoda.indicators.IndicatorItems.ViewState

class IndicatorsScrollListener(
    val fragment: IndicatorsFragment,
    val viewState: ViewState
) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        // The checks run only once scrolling settles, in the order health, activity, lifestyle,
        // allergy, and only the first header found in range sends an event. The range starts at
        // spanCount, so a header within the first spanCount positions does not count. For example,
        // with spanCount 2 and last visible position 10, a health header at 7 sends the health
        // event, while one at 1 falls through to the activity check.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            if (fragment.adapter.indexOf(IndicatorItems.IndicatorCategory.HEALTH) in
                fragment.spanCount..(recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
            ) {
                ScreenTracker.sendEvent(
                    AnalyticsEvent.INDICATORS_SCROLL_TO_HEALTH,
                    fragment.requireContext()
                )
            } else if (fragment.adapter.indexOf(IndicatorItems.IndicatorCategory.ACTIVITY) in
                fragment.spanCount..(recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
            ) {
                ScreenTracker.sendEvent(
                    AnalyticsEvent.INDICATORS_SCROLL_TO_ACTIVITY,
                    fragment.requireContext()
                )
            } else if (fragment.adapter.indexOf(IndicatorItems.IndicatorCategory.LIFESTYLE) in
                fragment.spanCount..(recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
            ) {
                ScreenTracker.sendEvent(
                    AnalyticsEvent.INDICATORS_SCROLL_TO_LIFESTYLE,
                    fragment.requireContext()
                )
            } else if (fragment.adapter.indexOf(IndicatorItems.IndicatorCategory.ALLERGY) in
                fragment.spanCount..(recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
            ) {
                ScreenTracker.sendEvent(
                    AnalyticsEvent.INDICATORS_SCROLL_TO_ALLERGY,
                    fragment.requireContext()
                )
            }
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // Only vertical movement refreshes the sticky header; false is passed here, while
        // ScrollToIndicatorObserver passes true.
        if (dy != 0) {
            fragment.apply {
                updateStickyHeader(viewState.firstNonFavoriteHeaderIndex, false)
            }
        }
    }
}
