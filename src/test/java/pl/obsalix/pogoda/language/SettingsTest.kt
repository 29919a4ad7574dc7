package pl.obsalix.pogoda.language

import androidx.appcompat.app.AppCompatDelegate
import com.chibatching.kotpref.AppContext
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import pl.obsalix.backend.AppPreferences
import pl.obsalix.pogoda.theme.ThemeSettingsViewModel
import pl.obsalix.pogoda.theme.ThemeViewEvent
import pl.obsalix.pogoda.theme.ThemeViewState

@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    @Test
    fun languageChoiceStoresTheLocaleAndTheApiLanguage() {
        AppContext.init(RuntimeEnvironment.getApplication())
        val viewModel = LanguageSettingsViewModel()
        viewModel.stateLiveData.observeForever {}
        ShadowLooper.idleMainLooper()

        viewModel.onViewEvent(ViewEvent.SelectUkrainian)
        assertEquals(listOf("uk", "uk"), listOf(AppPreferences.currentLocale, AppPreferences.currentApiLanguage))
        viewModel.onViewEvent(ViewEvent.SelectDefault)
        assertEquals(listOf("default", "pl"), listOf(AppPreferences.currentLocale, AppPreferences.currentApiLanguage))
    }

    @Test
    fun themeChoiceIsStoredAndApplied() {
        AppContext.init(RuntimeEnvironment.getApplication())
        val viewModel = ThemeSettingsViewModel()
        viewModel.stateLiveData.observeForever {}
        ShadowLooper.idleMainLooper()

        viewModel.handleViewEvent(ThemeViewEvent.SelectDarkTheme)

        assertEquals(listOf(2, AppCompatDelegate.MODE_NIGHT_YES), listOf(AppPreferences.themeStyle, AppCompatDelegate.getDefaultNightMode()))
        assertEquals(ThemeViewState(2), viewModel.viewState)
    }
}
