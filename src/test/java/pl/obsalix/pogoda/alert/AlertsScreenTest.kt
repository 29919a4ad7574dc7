/*
 * Checks that an alert tapped on home opens the alerts sheet for the current place. The alerts are
 * fetched from PogodaService and handed to home's click handler, with the first alert as the
 * tapped one. The sheet's pager must then list the same titles in the same order.
 */
package pl.obsalix.pogoda.alert

import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pl.obsalix.backend.PogodaService
import pl.obsalix.pogoda.R
import pl.obsalix.pogoda.StartRunner
import pl.obsalix.pogoda.home.AlertsClickHandler
import pl.obsalix.pogoda.home.HomeFragment
import pl.obsalix.pogoda.views.alerts.AlertsAdapter
import server.WeatherServer

@RunWith(RobolectricTestRunner::class)
class AlertsScreenTest {
    private val server = WeatherServer.start()

    @After
    fun stop() = server.stop(0)

    @Test
    fun anAlertOnHomeOpensTheSheetListingThePlacesAlerts() {
        val activity = StartRunner.startApp()
        StartRunner.idle(2)
        val alerts = runBlocking { PogodaService.getAlerts(PogodaService.getCurrentPlace()!!).value!! }
        AlertsClickHandler(StartRunner.top(activity) as HomeFragment)(alerts, alerts.first())
        // The pager's adapter is set only once the sheet's view exists, so waiting for it also
        // waits for the sheet to open.
        StartRunner.idleUntil { StartRunner.find<AlertsFragment>(activity)?.view?.findViewById<ViewPager2>(R.id.alertsList)?.adapter != null }

        val view = StartRunner.find<AlertsFragment>(activity)!!.requireView()
        assertEquals("Warszawa", view.findViewById<TextView>(R.id.tvPlace)!!.text.toString())
        val adapter = view.findViewById<ViewPager2>(R.id.alertsList)!!.adapter as AlertsAdapter
        // Only titles are compared, which checks both the content and the order of the list.
        assertEquals(alerts.map { it.title }, adapter.alerts.map { it.title })
    }
}
