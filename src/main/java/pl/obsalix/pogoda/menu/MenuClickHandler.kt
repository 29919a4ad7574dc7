/*
 * Acts as the onItemClick callback for the menu. For most clicks it first sends an analytics event
 * through ScreenTracker. Theme, language and about-app clicks also record a screen view. Every
 * click, logged or not, is then passed to the fragment's view model.
 */
package pl.obsalix.pogoda.menu

import app.analytics.AnalyticsEvent
import app.analytics.AppScreen
import app.analytics.ScreenTracker

class MenuClickHandler(private val fragment: AppMenuFragment) : (MenuClick) -> Unit {
    override fun invoke(menuItem: MenuClick) {
        when (menuItem) {
            // requireContext throws IllegalStateException if the fragment is not attached, so this
            // handler must only run while the menu is on screen.
            MenuClick.NotificationsClick ->
                ScreenTracker.sendEvent(AnalyticsEvent.MENU_CLICK_NOTIFICATIONS, fragment.requireContext())
            MenuClick.WidgetsClick ->
                ScreenTracker.sendEvent(AnalyticsEvent.MENU_CLICK_WIDGETS, fragment.requireContext())
            // Sends the click event first, then records the theme screen.
            MenuClick.ThemeClick -> {
                ScreenTracker.sendEvent(AnalyticsEvent.MENU_CLICK_THEME, fragment.requireContext())
                ScreenTracker.trackScreen(AppScreen.THEME, fragment.requireContext())
            }
            MenuClick.LanguageClick -> {
                ScreenTracker.sendEvent(AnalyticsEvent.MENU_CLICK_LANGUAGE, fragment.requireContext())
                ScreenTracker.trackScreen(AppScreen.LANGUAGE, fragment.requireContext())
            }
            MenuClick.DisableAdsClick ->
                ScreenTracker.sendEvent(AnalyticsEvent.MENU_CLICK_DISABLE_ADS, fragment.requireContext())
            MenuClick.RateClick ->
                ScreenTracker.sendEvent(AnalyticsEvent.MENU_CLICK_RATE, fragment.requireContext())
            MenuClick.RecommendClick ->
                ScreenTracker.sendEvent(AnalyticsEvent.MENU_CLICK_RECOMMEND, fragment.requireContext())
            MenuClick.RegulationsClick ->
                ScreenTracker.sendEvent(AnalyticsEvent.MENU_CLICK_REGULATIONS, fragment.requireContext())
            MenuClick.PrivacyPolicyClick ->
                ScreenTracker.sendEvent(AnalyticsEvent.MENU_CLICK_PRIVACY_POLICY, fragment.requireContext())
            MenuClick.PermissionsClick ->
                ScreenTracker.sendEvent(AnalyticsEvent.MENU_CLICK_PERMISSIONS, fragment.requireContext())
            MenuClick.AboutAppClick -> {
                ScreenTracker.sendEvent(AnalyticsEvent.MENU_CLICK_ABOUT_APP, fragment.requireContext())
                ScreenTracker.trackScreen(AppScreen.ABOUT_APP, fragment.requireContext())
            }
            else -> Unit
        }
        // Runs after the analytics step for every click, including those with no branch above such
        // as SearchClick, PlaceClick or LocationResolved.
        fragment.viewModel.handleEvent(menuItem)
    }
}
