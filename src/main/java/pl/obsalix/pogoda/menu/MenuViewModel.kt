/*
 * Holds the app menu's item list as view state and turns menu clicks into one-off effects. The
 * constructor builds the first list, then observes the place store's geo place and favourites.
 * handleEvent dispatches each click as a view event, then maps it to at most one effect. Place and
 * favourite clicks also change the place state through PogodaService and PickerActions, and a
 * resolved location starts a coroutine that posts its own effects later.
 */
package pl.obsalix.pogoda.menu

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import pl.obsalix.backend.PogodaService
import place.Place
import pl.obsalix.pogoda.Constants
import pl.obsalix.pogoda.R
import pl.obsalix.pogoda.home.ObserverDispatcher
import pl.obsalix.pogoda.indicators.IndicatorsListObserver
import pl.obsalix.pogoda.menu.MenuViewModel.MenuItem.FooterItem
import pl.obsalix.pogoda.menu.MenuViewModel.MenuItem.HeaderItem
import pl.obsalix.pogoda.menu.MenuViewModel.MenuItem.Option
import pl.obsalix.pogoda.menu.MenuViewModel.MenuItem.Weather
import pl.obsalix.pogoda.mvvm.BaseViewModel
import pl.obsalix.pogoda.search.picker.LocationResolvedCoroutine
import pl.obsalix.pogoda.search.picker.PickerActions

class MenuViewModel : BaseViewModel<ViewState, MenuEffect, MenuClick>() {
    /**
     * Read by buildItems. Assigning this or currentPlace does not refresh the menu; buildItems
     * must run again before the Weather item shows the new value.
     */
    var favourites = listOf<Place>()
    var currentPlace: Place? = null

    init {
        // Runs before the observers are registered, so a state with a null place and no favourites
        // exists from the start.
        buildItems()
        observe(PogodaService.placeStore.geoPlaceLive, ObserverDispatcher(this, 2))
        observe(PogodaService.placeStore.favoritesLive, IndicatorsListObserver(this, 1))
    }

    fun handleEvent(event: MenuClick) {
        // The raw click is dispatched before any side effect below, including clicks that map to
        // no effect.
        dispatchViewEvent(event)

        val viewEffect = when (event) {
            MenuClick.LocalizeMeClick -> MenuEffect.RefreshEffect
            MenuClick.NotificationsClick -> MenuEffect.Navigate(R.id.action_global_notificationSettingsFragment)
            MenuClick.WidgetsClick -> MenuEffect.ReloadEffect
            MenuClick.ThemeClick -> MenuEffect.Navigate(R.id.action_global_themeSettingsFragment)
            MenuClick.LanguageClick -> MenuEffect.Navigate(R.id.action_global_languageFragment)
            MenuClick.DisableAdsClick -> MenuEffect.Navigate(R.id.action_global_turnOffAdsFragment)
            MenuClick.RateClick -> MenuEffect.ExitEffect
            MenuClick.RecommendClick -> MenuEffect.ResetEffect
            MenuClick.RegulationsClick -> MenuEffect.DismissEffect
            MenuClick.PrivacyPolicyClick -> MenuEffect.ReviewEffect
            MenuClick.PermissionsClick -> MenuEffect.SyncEffect
            MenuClick.AboutAppClick -> MenuEffect.Navigate(R.id.action_global_aboutAppFragment)
            MenuClick.SearchClick -> MenuEffect.LogoutEffect
            MenuClick.AddCityClick -> MenuEffect.OpenEffect
            is MenuClick.PlaceClick -> {
                event.place.let {
                    // Only places that are not the geo component mark the user's place as changed;
                    // a geo place is selected without setting the flag.
                    if (!event.isGeoComponentPlace) {
                        PogodaService.userPlaceChanged = true
                    }
                    PogodaService.selectPlace(null, it, true)
                    MenuEffect.RefreshEffect
                }
            }
            is MenuClick.FavoriteOnPlaceClick -> {
                // The toast comes from removeFavorite's Boolean result: true shows the remove
                // message, false the add message.
                if (PickerActions.removeFavorite(event.place)) {
                    MenuEffect.ShowToast(R.string.search_remove_from_favorite_toast_message)
                } else {
                    MenuEffect.ShowToast(R.string.search_add_to_favorite_toast_message)
                }
            }
            is MenuClick.LocationResolved -> {
                with(event) {
                    // The lambdas capture setViewEffect, so the coroutine can post hide or close
                    // effects after handleEvent has returned.
                    val onHide = { setViewEffect(MenuEffect.HideEffect) }
                    val onClose = { setViewEffect(MenuEffect.CloseEffect) }
                    location.also {
                        // The loading flag is set on the calling thread before the coroutine
                        // launches.
                        PogodaService.isLoading = true

                        viewModelScope.launch(
                            block = LocationResolvedCoroutine(
                                it,
                                onClose,
                                onHide
                            )
                        )
                    }
                }
                // Gives no effect right away; the coroutine's callbacks post any later ones.
                null
            }
        }

        // Only a non-null effect is posted, so LocationResolved leaves the current effect
        // unchanged here.
        viewEffect?.let { setViewEffect(it) }
    }

    fun buildItems() {
        // Example: with notifications enabled the list has 13 items, header first and footer last;
        // with them disabled the notification option is dropped, leaving 12.
        setViewState(
            ViewState(
                listOfNotNull(
                    HeaderItem,
                    Weather(currentPlace, favourites),
                    if (Constants.notificationsEnabled)
                        Option(R.string.app_menu_option_notification, MenuClick.NotificationsClick)
                    else null,
                    Option(R.string.app_menu_option_widgets, MenuClick.WidgetsClick),
                    Option(R.string.app_menu_option_theme, MenuClick.ThemeClick),
                    Option(R.string.app_menu_option_language, MenuClick.LanguageClick),
                    // empty slot, dropped by listOfNotNull
                    null,
                    Option(R.string.app_menu_option_rate_app, MenuClick.RateClick),
                    Option(R.string.app_menu_option_recommend_app, MenuClick.RecommendClick),
                    Option(R.string.app_menu_option_regulation, MenuClick.RegulationsClick),
                    Option(R.string.app_menu_option_rodo, MenuClick.PrivacyPolicyClick),
                    Option(R.string.app_menu_option_permissions, MenuClick.PermissionsClick),
                    Option(R.string.app_menu_option_about_app, MenuClick.AboutAppClick),
                    FooterItem
                )
            )
        )
    }

    /**
     * Each item's tag feeds idHash, and type puts it into one of the four MenuItemType kinds.
     */
    sealed class MenuItem(
        tag: String,
        val type: MenuItemType
    ) {
        /**
         * The tag's String hashCode is widened to Long. Option tags embed the label id, so label 5
         * gives tag "_5", and two options with the same label get the same id.
         */
        val idHash = tag.hashCode().toLong()

        object HeaderItem : MenuItem("_header", MenuItemType.HEADER)
        data class Weather(val geoLocation: Place?, val favorites: List<Place>) : MenuItem("_weather", MenuItemType.WEATHER)
        data class Option(val label: Int, val event: MenuClick) : MenuItem("_${label}", MenuItemType.OPTION)
        object FooterItem : MenuItem("_footer", MenuItemType.FOOTER)
    }

    enum class MenuItemType {
        HEADER,
        WEATHER,
        OPTION,
        FOOTER
    }
}
