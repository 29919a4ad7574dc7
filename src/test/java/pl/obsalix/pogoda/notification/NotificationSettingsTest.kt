package pl.obsalix.pogoda.notification

import com.chibatching.kotpref.AppContext
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import pl.obsalix.backend.AppPreferences

@RunWith(RobolectricTestRunner::class)
class NotificationSettingsTest {

    @Test
    fun choicesAreStoredAndShown() {
        AppContext.init(RuntimeEnvironment.getApplication())
        val viewModel = NotificationViewModel()
        val effects = mutableListOf<ViewEffect>()
        viewModel.stateLiveData.observeForever {}
        viewModel.effectLiveData.observeForever { effects += it }
        ShadowLooper.idleMainLooper()

        viewModel.onViewEvent(ViewEvent.MeteoAlertsClick(false))
        viewModel.onViewEvent(ViewEvent.ForecastTodaySwitchClick(true))
        viewModel.onViewEvent(ViewEvent.ForecastTodaySetTimeClick("07:30"))
        viewModel.onViewEvent(ViewEvent.ForecastTomorrowSwitchClick(true))
        viewModel.onViewEvent(ViewEvent.ForecastTomorrowTimePickerCancelled)

        // switching a forecast on only asks for a time; the time picked is what is stored
        assertEquals(listOf(ViewEffect.ShowForecastTodayTimePicker, ViewEffect.ShowForecastTomorrowTimePicker), effects)
        assertEquals(listOf(false, true, "07:30", ""), AppPreferences.run {
            listOf(meteoWarningsNotificationEnabled, badAirQualityNotificationEnabled,
                forecastTodayNotificationTime, forecastTomorrowNotificationTime)
        })
        assertEquals(ViewState(false, true, "", "07:30"), viewModel.viewState)
    }
}
