package pl.obsalix.pogoda.alert

import alert.AlertLevel
import alert.AlertType
import android.app.Application
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.viewpager2.widget.ViewPager2
import java.time.LocalDate
import java.time.ZoneId
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import pl.obsalix.backend.PogodaService
import pl.obsalix.backend.pojo.alert.ParcelableAlert
import pl.obsalix.pogoda.R
import pl.obsalix.pogoda.air.idleUntil
import pl.obsalix.pogoda.air.startServiceWithWarsaw
import pl.obsalix.pogoda.views.alerts.AlertsAdapter
import server.WeatherServer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AlertsScreenTest {
    private val server = WeatherServer.start()

    @After
    fun stop() = server.stop(0)

    @Test
    fun sheetListsThePlacesAlerts() {
        val warsaw = startServiceWithWarsaw()
        val alerts = runBlocking { PogodaService.getAlerts(warsaw).value!! }.map {
            ParcelableAlert(it.title, it.msg, it.source, it.level, it.type, it.startDateTime, it.endDateTime)
        }
        val activity = Robolectric.buildActivity(FragmentActivity::class.java)
            .also { it.get().setTheme(R.style.Theme_MaterialComponents_Light_NoActionBar) }.setup().get()
        val fragment = AlertsFragment().apply {
            arguments = bundleOf("openAlertFromViewType" to "DAY", "alerts" to alerts.toTypedArray(),
                "alert" to alerts.first(), "place" to warsaw.toParcelable())
        }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        idleUntil { true }

        val view = fragment.requireView()
        assertEquals("Warszawa", view.findViewById<TextView>(R.id.tvPlace)!!.text.toString())
        val adapter = view.findViewById<ViewPager2>(R.id.alertsList)!!.adapter as AlertsAdapter
        assertEquals(alerts.map { it.title }, adapter.alerts.map { it.title })
    }
}
