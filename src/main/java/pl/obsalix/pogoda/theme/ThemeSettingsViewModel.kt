/*
 * Holds the theme choice for the settings screen. The starting state comes from AppPreferences.
 * Each selection event stores the new value through PogodaService, applies it app-wide with
 * AppCompatDelegate and publishes it as the new state. BackPressed only emits a navigation effect.
 */
package pl.obsalix.pogoda.theme

import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import pl.obsalix.backend.AppPreferences
import pl.obsalix.backend.PogodaService
import pl.obsalix.pogoda.mvvm.BaseViewModel

class ThemeSettingsViewModel : BaseViewModel<ThemeViewState, ThemeViewEffect, ThemeViewEvent>() {

    init {
        // The initial state is set inside a coroutine, not synchronously in the constructor.
        viewModelScope.launch {
            setViewState(ThemeViewState(style = AppPreferences.themeStyle))
        }
    }

    fun handleViewEvent(viewEvent: ThemeViewEvent) {
        // Every event is dispatched before it is handled, whatever its type.
        dispatchViewEvent(viewEvent)
        when (viewEvent) {
            is ThemeViewEvent.BackPressed -> {
                setViewEffect(ThemeViewEffect.NavigateUp)
            }
            is ThemeViewEvent.SelectDefaultTheme -> {
                // The choice is saved and applied first. viewState.copy then relies on the initial state
                // already being set.
                PogodaService.setThemeStyle(-1)
                // The values -1, 1 and 2 are AppCompatDelegate's follow-system, light and dark
                // night modes.
                AppCompatDelegate.setDefaultNightMode(-1)
                setViewState(viewState.copy(style = -1))
            }
            is ThemeViewEvent.SelectLightTheme -> {
                PogodaService.setThemeStyle(1)
                AppCompatDelegate.setDefaultNightMode(1)
                setViewState(viewState.copy(style = 1))
            }
            is ThemeViewEvent.SelectDarkTheme -> {
                PogodaService.setThemeStyle(2)
                AppCompatDelegate.setDefaultNightMode(2)
                setViewState(viewState.copy(style = 2))
            }
        }
    }
}
