/*
 * Routes a view click to one of several targets, chosen by the integer code given at construction,
 * and ignores the clicked view itself. The target is stored as Any and cast inside onClick to the
 * type its code expects, so a mismatched code and target throws ClassCastException only when the
 * click happens. Codes 0 to 3 each call a single method on their target; every other code is
 * handled as a tap on the welcome notifications screen.
 */
package pl.obsalix.pogoda.indicators

import android.view.View
import app.analytics.AnalyticsEvent
import app.analytics.ScreenTracker
import pl.obsalix.pogoda.search.SearchCityView
import pl.obsalix.pogoda.views.IndicatorView
import pl.obsalix.pogoda.views.weatherlist.WeatherListAdapter
import pl.obsalix.pogoda.welcome.WelcomeNotificationsEvent
import pl.obsalix.pogoda.welcome.WelcomeNotificationsFragment

class ClickHandler(
    val target: Any,
    val sourceCode: Int
) : View.OnClickListener {
    companion object {
        const val VIEW_MODEL_RELOAD_CLICK = 0
        const val UNDO_BUTTON_CLICK = 1
        const val FAV_SWITCH_CLICK = 2
        const val MORE_INDICATOR_CLICK = 3
    }

    override fun onClick(v: View?) {
        when (sourceCode) {
            VIEW_MODEL_RELOAD_CLICK -> (target as InMemoryData).retryAction()
            UNDO_BUTTON_CLICK -> (target as SearchCityView).let {
                it.doOnUndoButtonClick.invoke(it.currentUndoButtonIcon)
            }
            FAV_SWITCH_CLICK -> (target as IndicatorView).onFavClicked()
            MORE_INDICATOR_CLICK -> (target as WeatherListAdapter).onMoreClick()
            else -> (target as WelcomeNotificationsFragment).run {
                ScreenTracker.sendEvent(
                    AnalyticsEvent.NOTIFICATION_SCREEN_CLICK_ENABLE,
                    requireContext()
                )
                viewModel.postEvent(WelcomeNotificationsEvent.StartPermissionRequest)
            }
        }
    }
}
