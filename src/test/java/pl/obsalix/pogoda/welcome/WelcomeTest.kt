package pl.obsalix.pogoda.welcome

import com.chibatching.kotpref.AppContext
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import pl.obsalix.backend.AppPreferences

@RunWith(RobolectricTestRunner::class)
class WelcomeTest {

    @Test
    fun skippingNotificationsStoresTheChoiceAndMovesOn() {
        AppContext.init(RuntimeEnvironment.getApplication())
        val viewModel = WelcomeNotificationsViewModel()
        val effects = mutableListOf<WelcomeLocationEffect>()
        viewModel.stateLiveData.observeForever {}
        viewModel.effectLiveData.observeForever { effects += it }

        viewModel.process(WelcomeNotificationsEvent.DenyClicked)

        // the settings screen reads the same choice, and the splash no longer routes to this step
        assertEquals(listOf(false, false), listOf(AppPreferences.meteoWarningsNotificationEnabled, AppPreferences.welcomeNotificationShouldShow))
        assertEquals(listOf(WelcomeLocationEffect.NavigateNext), effects)
    }
}
