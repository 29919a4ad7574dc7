/*
 * Holds the language screen's state and turns ViewEvents into effects or stored settings. init
 * publishes one ViewState from PogodaService.language; each selection event then writes both the
 * locale code and the API language name of the chosen Language to PogodaService, while BackClick
 * only emits NavigateBack.
 */
package pl.obsalix.pogoda.language

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import locale.Language
import pl.obsalix.backend.PogodaService
import pl.obsalix.pogoda.mvvm.BaseViewModel

class LanguageSettingsViewModel : BaseViewModel<ViewState, ViewEffect, ViewEvent>() {

    init {
        // The stored language is read asynchronously, so the first render waits until it is read.
        viewModelScope.launch {
            setViewState(
                ViewState(
                    language = PogodaService.language
                )
            )
        }
    }

    fun onViewEvent(viewEvent: ViewEvent) {
        // Each event goes to the base class first, before this method acts on it.
        dispatchViewEvent(viewEvent)

        when (viewEvent) {
            ViewEvent.BackClick -> setViewEffect(ViewEffect.NavigateBack)
            ViewEvent.SelectDefault -> {
                // Locale code and API language name are written together so both refer to the same
                // Language.
                PogodaService.setLocaleCode(Language.DEFAULT.localeCode)
                PogodaService.setApiLanguageName(Language.DEFAULT.apiLanguageName)
            }
            ViewEvent.SelectPolish -> {
                PogodaService.setLocaleCode(Language.POLISH.localeCode)
                PogodaService.setApiLanguageName(Language.POLISH.apiLanguageName)
            }
            ViewEvent.SelectUkrainian -> {
                PogodaService.setLocaleCode(Language.UKRAINIAN.localeCode)
                PogodaService.setApiLanguageName(Language.UKRAINIAN.apiLanguageName)
            }
        }
    }
}
