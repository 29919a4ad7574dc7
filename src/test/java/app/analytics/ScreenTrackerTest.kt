/*
 * Checks that ScreenTracker's page views and events reach a local CollectorServer as JSON
 * messages, in order after the session's load message, and that an event is still sent once the
 * analytics consent box is unticked. RodoConnector and the tracker are set up first with a consent
 * listener that ignores every call, and use closes the collector at the end.
 */
package app.analytics

import app.tracking.AnalyticsTracker
import collector.CollectorServer
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import pl.obsalix.msb.core.MobileServices
import pl.obsalix.msb.core.Services
import pl.obsalix.rodo.ConsentPreferences
import pl.obsalix.rodo.RodoConnector
import pl.obsalix.rodo.RodoParams
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ScreenTrackerTest {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun pageViewsAndEventsReachTheCollectorWithOrWithoutConsent() = CollectorServer(18090).use { collector ->
        Services.currentImplementation = MobileServices.GMS
        // Fully qualified because the imported AnalyticsTracker is the app.tracking one.
        val consent = object : pl.obsalix.rodo.AnalyticsTracker {
            override fun onScreenChanged(index: Int) {}
            override fun onDialogShown() {}
            override fun onDialogClosed() {}
            override fun onCheckboxChanged(index: Int) {}
            override fun trackEvent(category: String, action: String) {}
            override fun trackEventWithParams(category: String, action: String, params: ArrayList<*>) {}
        }
        RodoConnector.init(app, RodoParams(consent, 0, RodoConnector.ConsentState.PARTNERS_ANALYTICS, RodoConnector.Brand.OBSALIX, false))
        AnalyticsTracker.setup(app)

        // Sent before the session opens: they wait and follow the load message.
        ScreenTracker.trackScreen(AppScreen.MENU, app)
        // Opening the session here releases the page view queued above, after the load message.
        AnalyticsTracker.appState.start(1)
        ScreenTracker.sendEvent(AnalyticsEvent.MENU_CLICK_THEME, app)

        // Each poll waits up to 10 s; if a message never comes, !! fails the test.
        val received = List(3) { JSONObject(collector.messages.poll(10, TimeUnit.SECONDS)!!) }
        assertEquals(listOf("LOAD", "PAGE_VIEW", "EVENT"), received.map { it.getString("Msg_Type") })
        assertEquals("Weather App_menu", received[1].getString("Page_Name"))
        // The event's three parts are read from ec0, ec1 and ec2 in order.
        assertEquals(listOf("Menu", "klik", "motyw"), listOf("ec0", "ec1", "ec2").map { received[2].getString(it) })

        // The analytics box unticked: the collector still gets the event.
        ConsentPreferences.getInstance(app).prefs.edit().putBoolean("third_checked", false).commit()
        ScreenTracker.sendEvent(AnalyticsEvent.MENU_CLICK_RATE, app)
        assertEquals("ocen", JSONObject(collector.messages.poll(10, TimeUnit.SECONDS)!!).getString("ec2"))
    }
}
