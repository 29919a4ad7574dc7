package pl.obsalix.pogoda.air

import android.app.Application
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.icons.airQualityLabel
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import pl.obsalix.backend.PogodaService
import pl.obsalix.pogoda.R
import pl.obsalix.pogoda.views.PMLevelIndicatorView
import pl.obsalix.pogoda.views.charts.air_quality.AirQualityChartView
import server.WeatherServer

/** Starts the service on the stand-in server with Warszawa as the current place. */
fun startServiceWithWarsaw(): place.Place {
    val app = RuntimeEnvironment.getApplication()
    if (PogodaService.state.type == PogodaService.State.InstallState2.NOT_INITIALIZED) PogodaService.init(app)
    val warsaw = runBlocking { PogodaService.api.getPlace(36917).obj!! }
    PogodaService.savePlace(null, warsaw, false)
    return warsaw
}

/** Runs the main looper, advancing its clock, until done() holds (at most about 10 s). */
fun idleUntil(done: () -> Boolean) {
    repeat(200) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        if (done()) return
        Thread.sleep(50)
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AirQualityScreenTest {
    private val server = WeatherServer.start()

    @After
    fun stop() = server.stop(0)

    @Test
    fun sheetShowsTheServersCaqiAndPmLevels() {
        val warsaw = startServiceWithWarsaw()
        val activity = Robolectric.buildActivity(FragmentActivity::class.java)
            .also { it.get().setTheme(R.style.Theme_MaterialComponents_Light_NoActionBar) }.setup().get()
        val fragment = AirQualityFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        idleUntil { fragment.viewModel.viewState.state == AirQualityStateReducer.ViewState.State.Loaded }

        val pollution = runBlocking { PogodaService.getCurrentPollution(warsaw).value!! }
        val view = fragment.requireView()
        assertEquals("Warszawa", view.findViewById<TextView>(R.id.place)!!.text.toString())
        assertEquals(activity.getString(airQualityLabel(pollution.caqi.first().level)),
            view.findViewById<TextView>(R.id.label)!!.text.toString())
        val pm10 = view.findViewById<PMLevelIndicatorView>(R.id.pm10)!!.findViewById<TextView>(R.id.numberValue)!!
        assertTrue(pm10.text.startsWith("${pollution.pm10.value} "))
        val pm25 = view.findViewById<PMLevelIndicatorView>(R.id.pm2_5)!!.findViewById<TextView>(R.id.numberValue)!!
        assertTrue(pm25.text.startsWith("${pollution.pm25.value} "))
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.pm1)!!.visibility)
        val chart = view.findViewById<AirQualityChartView>(R.id.chart)!!
        assertEquals(5, chart.barChart.data!!.dataSets.size)
        assertEquals(pollution.caqi.map { it.value }, chart.items.take(pollution.caqi.size).map { it.value })
    }
}
