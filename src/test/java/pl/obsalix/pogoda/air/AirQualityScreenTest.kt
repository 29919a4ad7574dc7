/*
 * Drives the air-quality sheet end to end against a WeatherServer that each test instance starts
 * and the After method stops. The test launches the app through StartRunner and fires home's
 * air-quality click action to open the sheet. It then reads the same pollution data through
 * PogodaService. The sheet's place, CAQI label, PM values, chart and help page must all agree with
 * that data.
 */
package pl.obsalix.pogoda.air

import android.view.View
import android.widget.TextView
import app.icons.airQualityLabel
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pl.obsalix.backend.PogodaService
import pl.obsalix.pogoda.R
import pl.obsalix.pogoda.StartRunner
import pl.obsalix.pogoda.home.AirQualityClickAction
import pl.obsalix.pogoda.home.HomeFragment
import pl.obsalix.pogoda.views.PMLevelIndicatorView
import pl.obsalix.pogoda.views.charts.air_quality.AirQualityChartView
import server.WeatherServer

@RunWith(RobolectricTestRunner::class)
class AirQualityScreenTest {
    /**
     * JUnit creates a new instance for each test method, so every test gets its own server;
     * stop(0) shuts it down without waiting.
     */
    private val server = WeatherServer.start()

    @After
    fun stop() = server.stop(0)

    @Test
    fun homesAirQualityOpensTheSheetWithTheServersCaqiAndPmLevelsAndItsHelp() {
        val activity = StartRunner.startApp()
        StartRunner.idle(2)
        // The click action is called directly on the home fragment through its invoke operator
        // rather than by tapping a view.
        AirQualityClickAction(StartRunner.top(activity) as HomeFragment)()
        // Reading the view model's state is wrapped in runCatching, so any throw while the sheet
        // is still being set up counts as not loaded yet.
        StartRunner.idleUntil {
            StartRunner.find<AirQualityFragment>(activity)?.let { fragment ->
                runCatching { fragment.viewModel.viewState.state == AirQualityStateReducer.ViewState.State.Loaded }.getOrDefault(false)
            } == true
        }
        val fragment = StartRunner.find<AirQualityFragment>(activity)!!

        // Fetched only after the sheet reached Loaded, so it is compared with data the screen
        // already shows; runBlocking is needed because the service calls suspend.
        val pollution = runBlocking { PogodaService.getCurrentPollution(PogodaService.getCurrentPlace()!!).value!! }
        val view = fragment.requireView()
        assertEquals("Warszawa", view.findViewById<TextView>(R.id.place)!!.text.toString())
        // The expected label is the string resource for the level of the first CAQI entry.
        assertEquals(activity.getString(airQualityLabel(pollution.caqi.first().level)),
            view.findViewById<TextView>(R.id.label)!!.text.toString())
        val pm10 = view.findViewById<PMLevelIndicatorView>(R.id.pm10)!!.findViewById<TextView>(R.id.numberValue)!!
        // startsWith because the number is followed by a space and further text.
        assertTrue(pm10.text.startsWith("${pollution.pm10.value} "))
        val pm25 = view.findViewById<PMLevelIndicatorView>(R.id.pm2_5)!!.findViewById<TextView>(R.id.numberValue)!!
        assertTrue(pm25.text.startsWith("${pollution.pm25.value} "))
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.pm1)!!.visibility)
        val chart = view.findViewById<AirQualityChartView>(R.id.chart)!!
        assertEquals(5, chart.barChart.data!!.dataSets.size)
        // Only the first caqi.size chart items are compared, so the chart may hold more items than
        // the CAQI list.
        assertEquals(pollution.caqi.map { it.value }, chart.items.take(pollution.caqi.size).map { it.value })

        // Help is opened with a view-model event instead of a tap, then the test waits until the
        // help fragment has a view.
        fragment.viewModel.onViewEvent(AirQualityStateReducer.ScreenEvent.HelpClicked)
        StartRunner.idleUntil { StartRunner.find<AirQualityHelpFragment>(activity)?.view != null }
        assertTrue(StartRunner.find<AirQualityHelpFragment>(activity)!!.isVisible)
    }
}
