/*
 * Tests AlertsViewModel without any UI. The input is today's air alert plus tomorrow's weather
 * alert, with tomorrow's selected. Three clicks follow, and the navigation effects they emit are
 * collected in order and compared.
 */
package pl.obsalix.pogoda.alert

import alert.AlertLevel
import alert.AlertType
import androidx.lifecycle.Observer
import java.time.LocalDate
import java.time.ZoneId
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pl.obsalix.backend.pojo.ParcelablePlace
import pl.obsalix.backend.pojo.alert.ParcelableAlert

@RunWith(RobolectricTestRunner::class)
class AlertsViewModelTest {
    private val warsaw = ParcelablePlace(36917, "Warszawa", "mazowieckie", "Polska", "Europe/Warsaw")
    /**
     * Today is taken in the place's own time zone, so the alert dates match the place rather than
     * the machine's zone.
     */
    private val today = LocalDate.now(ZoneId.of(warsaw.timezoneId))

    private fun alert(type: AlertType, day: LocalDate) =
        ParcelableAlert("t", "m", "s", AlertLevel.HIGH, type, day.atTime(6, 0), day.atTime(18, 0))

    @Test
    fun anAlertOpensItsDayIfTomorrowElseTodayAndAirAlertsOpenAirQuality() {
        val tomorrow = alert(AlertType.WEATHER, today.plusDays(1))
        val vm = AlertsViewModel(listOf(alert(AlertType.CAQI, today), tomorrow), tomorrow, warsaw)
        val effects = mutableListOf<AlertEffect>()
        // observeForever needs no lifecycle owner, so both LiveData streams are active for the
        // whole test.
        vm.stateLiveData.observeForever(Observer { })
        vm.effectLiveData.observeForever(Observer { effects += it })
        // Index 1 is tomorrow's alert, the one passed as selected; with two alerts the page
        // indicator is visible.
        assertEquals(1 to true, vm.viewState.selectedIndex to vm.viewState.isPageIndicatorVisible)

        // Tomorrow's weather alert opens tomorrow; one three days ahead falls back to today; a
        // CAQI alert opens air quality even when dated tomorrow.
        vm.onViewEvent(AlertEvent.OnAlertClick(tomorrow))
        vm.onViewEvent(AlertEvent.OnAlertClick(alert(AlertType.WEATHER, today.plusDays(3))))
        vm.onViewEvent(AlertEvent.OnAlertClick(alert(AlertType.CAQI, today.plusDays(1))))

        assertEquals(listOf(AlertEffect.NavigateToDailyWeather(today.plusDays(1).atStartOfDay()),
            AlertEffect.NavigateToDailyWeather(today.atStartOfDay()), AlertEffect.NavigateToAirQuality), effects)
    }
}
