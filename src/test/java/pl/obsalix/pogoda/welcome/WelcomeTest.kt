package pl.obsalix.pogoda.welcome

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pl.obsalix.backend.AppPreferences
import pl.obsalix.backend.PogodaService
import pl.obsalix.pogoda.R
import pl.obsalix.pogoda.StartRunner
import server.WeatherServer

@RunWith(RobolectricTestRunner::class)
class WelcomeTest {
    private val server = WeatherServer.start()

    @After
    fun stop() = server.stop(0)

    @Test
    fun aFirstStartChoosesACityBySearchSkipsNotificationsAndShowsHomeWithIt() {
        val activity = StartRunner.startApp(place = null)
        assertTrue(StartRunner.top(activity) is WelcomePickLocationFragment)
        activity.findViewById<View>(R.id.buttonChooseCity)!!.performClick()
        StartRunner.idle(1)
        activity.findViewById<EditText>(R.id.et_search)!!.setText("war")
        StartRunner.idle(2)
        val list = activity.findViewById<RecyclerView>(R.id.searchItems)!!
        (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.cityTitle)?.text?.toString() == "Warka" }.performClick()

        StartRunner.idle(1)
        assertTrue(StartRunner.top(activity) is WelcomeNotificationsFragment)
        activity.findViewById<View>(R.id.buttonSkip)!!.performClick()
        StartRunner.idle(1)
        val host = { activity.supportFragmentManager.primaryNavigationFragment?.tag }
        assertEquals("bottomNavigation#home", host())
        assertEquals("Warka", PogodaService.getCurrentPlace()!!.city)
        // the settings screen reads the same choice, and the splash no longer routes to this step
        assertEquals(listOf(false, false), listOf(AppPreferences.meteoWarningsNotificationEnabled, AppPreferences.welcomeNotificationShouldShow))
    }
}
