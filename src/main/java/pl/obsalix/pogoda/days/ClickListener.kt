/*
 * Routes clicks from several screens through one View.OnClickListener: the integer given at
 * construction picks a branch, which casts target to the type that branch expects and calls into
 * it, sending an analytics event first for the fragment branches. The caller must pair each id
 * with the matching target type, since a wrong pairing throws ClassCastException on click.
 */
package pl.obsalix.pogoda.days

import android.view.View
import app.analytics.AnalyticsEvent
import app.analytics.ScreenTracker
import app.tabs.TabType
import pl.obsalix.pogoda.hours.Hours240Fragment
import pl.obsalix.pogoda.hours.HoursReducer
import pl.obsalix.pogoda.search.CitySearchAdapter
import pl.obsalix.pogoda.views.DoubleIconToolbar
import pl.obsalix.pogoda.views.alerts.AlertView
import pl.obsalix.pogoda.welcome.WelcomeAction
import pl.obsalix.pogoda.welcome.WelcomePickLocationFragment

// Click handler shared by several screens; actionId selects what the click does on target
class ClickListener(
        private val target: Any,
        private val actionId: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        // Ids 0, 1, 4, 5 and 6 have their own branches; any other id, including 2 and 3, lands in
        // the else branch and is treated as a WelcomePickLocationFragment.
        when (actionId) {
            0 -> {
                (target as Days45Fragment).apply {
                    ScreenTracker.sendEvent(
                            AnalyticsEvent.DAY_FORECAST_CLICK_CHART,
                            requireContext()
                    )
                    viewModel.onViewEvent(Weather45Reducer.ViewEvent.TabSelected(TabType.CHART))
                }
            }
            1 -> {
                (target as Hours240Fragment).apply {
                    ScreenTracker.sendEvent(
                            AnalyticsEvent.HOUR_FORECAST_CLICK_TABLE,
                            requireContext()
                    )
                    viewModel.handleViewEvent(HoursReducer.UserAction.TabSelected(TabType.TABLE))
                }
            }
            4 -> {
                (target as CitySearchAdapter).apply {
                    onRemoveAllClick()
                }
            }
            5 -> {
                // The bare cast smart-casts the private val target, so the next line can call the
                // toolbar method without a second cast.
                target as DoubleIconToolbar
                target.onRightIconClicked()
            }
            6 -> {
                target as AlertView
                target.onClick()
            }
            else -> {
                (target as WelcomePickLocationFragment).apply {
                    ScreenTracker.sendEvent(
                            AnalyticsEvent.LOCATION_SCREEN_CLICK_APPLY,
                            requireContext()
                    )
                    viewModel.process(WelcomeAction.AcceptLocation)
                }
            }
        }
    }
}
