/*
 * Walks the first-run flow of MainActivity. Starting with no place opens the welcome location
 * step, where a city is chosen by search or found from a GPS fix. The notifications step is then
 * skipped or accepted, and home must follow with the stored preferences checked. The last test
 * starts from a launcher intent and takes the consent activity the app starts for a result. It
 * drives that activity's page through its JavaScript interface and hands the result back to check
 * that a refusal finishes the app.
 */
package pl.obsalix.pogoda.welcome

import android.Manifest
import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pl.obsalix.backend.AppPreferences
import pl.obsalix.backend.PogodaService
import pl.obsalix.pogoda.MainActivity
import pl.obsalix.pogoda.R
import pl.obsalix.pogoda.StartRunner
import pl.obsalix.pogoda.location.LocationDevice
import pl.obsalix.pogoda.search.PlacePickerTest
import pl.obsalix.rodo.RodoActivity
import server.WeatherServer

@RunWith(RobolectricTestRunner::class)
class WelcomeTest {
    private val server = WeatherServer.start()

    @After
    fun stop() = server.stop(0)

    @Test
    fun aFirstStartChoosesACityBySearchSkipsNotificationsAndShowsHomeWithIt() {
        // place = null starts without a stored place, which puts the welcome location step on top.
        val activity = StartRunner.startApp(place = null)
        assertTrue(StartRunner.top(activity) is WelcomePickLocationFragment)
        activity.findViewById<View>(R.id.buttonChooseCity)!!.performClick()
        StartRunner.idle(1)
        activity.findViewById<EditText>(R.id.et_search)!!.setText("war")
        StartRunner.idle(2)
        // first picks Warka among the places matching "war" and throws if none has that title.
        PlacePickerTest.rows(activity).first { PlacePickerTest.title(it) == "Warka" }.performClick()

        StartRunner.idle(1)
        assertTrue(StartRunner.top(activity) is WelcomeNotificationsFragment)
        activity.findViewById<View>(R.id.buttonSkip)!!.performClick()
        StartRunner.idle(1)
        // The primary navigation fragment's tag names the bottom navigation destination being
        // shown.
        val host = { activity.supportFragmentManager.primaryNavigationFragment?.tag }
        assertEquals("bottomNavigation#home", host())
        assertEquals("Warka", PogodaService.getCurrentPlace()!!.city)
        // the settings screen reads the same choice, and the splash no longer routes to this step
        assertEquals(listOf(false, false), listOf(AppPreferences.meteoWarningsNotificationEnabled, AppPreferences.welcomeNotificationShouldShow))
    }

    @Test
    fun turningOnLocationAndAllowingItFindsTheNearestPlaceAcceptingSavesItAndNotificationsTurnOn() {
        val activity = StartRunner.startApp(place = null)
        val gps = LocationDevice.on(activity)
        activity.findViewById<View>(R.id.buttonTurnOnLocation)!!.performClick()
        StartRunner.idle(1)
        // The permission isn't held yet: the system dialog is answered "allow".
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // Granting on the shadow application first lets the permission check pass once the answer
        // to the request is delivered.
        StartRunner.answerPermission(activity, granted = true)
        gps.simulateLocation(LocationDevice.fix(49.3, 19.95))
        val title = activity.findViewById<TextView>(R.id.title)!!
        // The fix is turned into a place asynchronously, so idling goes on until the title shows
        // it.
        StartRunner.idleUntil { title.text.toString() == "Zakopane" }
        assertEquals("Zakopane", title.text.toString())
        assertEquals(activity.getString(R.string.location_welcome_description_successful),
            activity.findViewById<TextView>(R.id.description)!!.text.toString())

        activity.findViewById<View>(R.id.buttonAccept)!!.performClick()
        StartRunner.idle(1)
        assertEquals("Zakopane", PogodaService.getCurrentPlace()!!.city)
        assertTrue(StartRunner.top(activity) is WelcomeNotificationsFragment)

        activity.findViewById<View>(R.id.buttonTurnOnNotifications)!!.performClick()
        StartRunner.idle(1)
        // Answering "allow" to the notifications prompt turns meteo warnings on and leads home.
        StartRunner.answerPermission(activity, granted = true)
        StartRunner.idle(1)
        assertEquals(listOf(true, "bottomNavigation#home"), listOf(AppPreferences.meteoWarningsNotificationEnabled,
            activity.supportFragmentManager.primaryNavigationFragment?.tag))
    }

    @Test
    fun aRefusedConsentClosesTheApp() {
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        // The activity is built directly from a launcher intent rather than through StartRunner.
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        // Idles until MainActivity has started an activity for a result, whose request is then
        // taken from the shadow.
        StartRunner.idleUntil { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val consent = shadowOf(activity).nextStartedActivityForResult
        val rodo = Robolectric.buildActivity(RodoActivity::class.java, consent.intent).setup().get()
        val web = rodo.findViewById<WebView>(R.id.contentWebView)!!
        // The page load is ended by hand: onPageFinished is called on the WebView's client with
        // the last loaded URL.
        shadowOf(web).webViewClient.onPageFinished(web, shadowOf(web).lastLoadedUrl)
        // The page calls its interface by name, as the WebView's bridge does.
        val page = shadowOf(web).getJavascriptInterface("MobileAppConnector")
        // Finds the first public method with the given name and invokes it reflectively with the
        // arguments; first throws if no such method exists.
        fun call(name: String, vararg args: Any) = page.javaClass.methods.first { it.name == name }
            .apply { isAccessible = true }.invoke(page, *args)
        call("changeCheckbox", 2, false)
        call("remindMeLater")

        // The consent activity's result code and intent are delivered back to MainActivity as the
        // answer to its request.
        shadowOf(activity).receiveResult(consent.intent, shadowOf(rodo).resultCode, shadowOf(rodo).resultIntent)
        StartRunner.idle(1)
        assertTrue(activity.isFinishing)
    }
}
