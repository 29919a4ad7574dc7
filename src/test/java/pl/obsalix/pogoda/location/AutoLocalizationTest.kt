/*
 * Checks that choosing "my location" in the place picker keeps following later fixes. With fine
 * location already granted, the test clicks the first picker row, and a GPS fix fed through
 * LocationDevice sets the current place. After the activity is paused and resumed, a second fix
 * replaces that place. The widget update broadcasts sent along the way must all be addressed to
 * the app's package.
 */
package pl.obsalix.pogoda.location

import android.Manifest
import android.appwidget.AppWidgetManager
import android.view.View
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pl.obsalix.backend.PogodaService
import pl.obsalix.pogoda.R
import pl.obsalix.pogoda.StartRunner
import pl.obsalix.pogoda.search.PlacePickerTest
import server.WeatherServer

@RunWith(RobolectricTestRunner::class)
class AutoLocalizationTest {
    private val server = WeatherServer.start()

    @After
    fun stop() = server.stop(0)

    @Test
    fun usingMyLocationInThePickerTurnsItOnAndOnResumeAFixSelectsTheNearestPlace() {
        val activity = StartRunner.startApp()
        val gps = LocationDevice.on(activity)
        // Granted before the click, so the row turns location on without a permission prompt to
        // answer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        activity.showLocalizationPicker(false)
        StartRunner.idle(1)
        PlacePickerTest.rows(activity)[0].findViewById<View>(R.id.content)!!.performClick()
        StartRunner.idle(1)
        gps.simulateLocation(LocationDevice.fix(50.06, 19.94))
        StartRunner.idle(2)
        assertEquals("Kraków", PogodaService.getCurrentPlace()!!.city)
        // The second fix is fed only after this pause and resume, so the assertion below covers
        // the path taken on resume.
        StartRunner.controller.pause().resume()
        StartRunner.idle(1)
        gps.simulateLocation(LocationDevice.fix(54.35, 18.65))
        StartRunner.idle(2)
        assertEquals("Gdańsk", PogodaService.getCurrentPlace()!!.city)
        // The widgets are told of the new place; the system hands such updates to the app's providers only when addressed to the app.
        val updates = shadowOf(RuntimeEnvironment.getApplication()).broadcastIntents.filter { it.action == AppWidgetManager.ACTION_APPWIDGET_UPDATE }
        // distinct() folds the packages into one entry each. The list matches only when at least
        // one update was broadcast and every update names the app's package.
        assertEquals(listOf(activity.packageName), updates.map { it.`package` }.distinct())
    }
}
