/*
 * Robolectric tests that drive the weather widgets end to end against a WeatherServer: a widget is
 * placed through the shadow AppWidgetManager, given a configuration in PogodaService.widgetStore
 * and updated by broadcast. The tests then wait for the update's entry in widgetStore.box and for
 * the views the shadow shows for the widget. setUp must run first, since it readies WorkManager
 * and PogodaService and empties both boxes. Every wait goes through await, which keeps the main
 * looper moving while background work reaches the server.
 */
package pl.obsalix.pogoda.widget

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.work.Configuration
import androidx.work.WorkManager
import app.widget.WidgetConfigurationData
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pl.obsalix.backend.PogodaService
import pl.obsalix.backend.PogodaService.State.InstallState2
import pl.obsalix.backend.inmemorydb.widgets.WidgetTheme
import pl.obsalix.backend.store.widgets.DWidgetConfiguration
import pl.obsalix.pogoda.R
import pl.obsalix.pogoda.StartRunner
import pl.obsalix.pogoda.widget.configuration.WidgetConfigurationActivity
import pl.obsalix.pogoda.widget.configuration.inner.WidgetConfigurationFragment2
import pl.obsalix.pogoda.widget.providers.WidgetProviderDays
import pl.obsalix.pogoda.widget.providers.WidgetProviderHours
import pl.obsalix.pogoda.widget.providers.WidgetProviderShort
import pl.obsalix.pogoda.widget.providers.WidgetProviderSmogBig
import server.WeatherServer

@RunWith(RobolectricTestRunner::class)
class WidgetsTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * JUnit makes a new instance for each test, so each test starts its own server here and stops
     * it in tearDown.
     */
    private val server = WeatherServer.start()
    private val manager = shadowOf(AppWidgetManager.getInstance(app))

    @Before
    fun setUp() {
        // The manifest's startup provider initialises WorkManager on a device; Robolectric runs no provider.
        runCatching { WorkManager.initialize(app, Configuration.Builder().build()) }
        if (PogodaService.state.type == InstallState2.NOT_INITIALIZED) PogodaService.init(app)
        // Widget ids start again in every test, the database does not.
        PogodaService.widgetStore.configurationBox.removeAll()
        // The tests treat an entry in box under a widget id as the sign that an update finished,
        // so an entry left by an earlier test would end those waits at once.
        PogodaService.widgetStore.box.removeAll()
    }

    @After
    fun tearDown() = server.stop(0)

    /**
     * Checks done until it is true, idling the main looper each time so posted main-thread work
     * runs, and fails with "timed out" after 10 s; the sleep gives background threads time in
     * between.
     */
    private fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            shadowOf(Looper.getMainLooper()).idle()
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }

    /** A widget placed by the system for Warszawa (36917), then the system's update broadcast. */
    private fun placeAndUpdate(provider: Class<out android.appwidget.AppWidgetProvider>, type: WidgetType): Int {
        val id = manager.createWidget(provider, R.layout.widget_layout_big)
        // Saved before the broadcast, so the update finds a configuration for this id and place.
        PogodaService.widgetStore.configurationBox.put(DWidgetConfiguration(
            WidgetConfigurationData(id, type.int, WidgetCurrentDataType.DEFAULT.int, 36917L, WidgetTheme.DARK, 0.5)))
        // Addressed to the package, not a class, so every receiver in the app that handles
        // ACTION_APPWIDGET_UPDATE gets the id.
        app.sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(app.packageName)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(id)))
        await { PogodaService.widgetStore.box.get(id.toLong()) != null }
        return id
    }

    /** The current temperature the server stand-in gives for [placeId], as the widgets show it. */
    private fun serverTemperature(placeId: Long) = runBlocking {
        // Reads the expected value through the service's own calls to the same server, so the
        // assertion follows whatever the server answers; a missing place or weather value throws
        // here.
        PogodaService.currentWeather(PogodaService.api.getPlace(placeId).obj!!)
    }.value!!.temperature.toString()

    @Test
    fun eachWeatherKindDrawsTheServersTemperatureAndPlaceAndIsForgottenWhenDeleted() {
        val kinds = listOf(WidgetProviderShort::class.java to WidgetType.SHORT,
            WidgetProviderHours::class.java to WidgetType.HOURS, WidgetProviderDays::class.java to WidgetType.DAYS)
        for ((provider, type) in kinds) {
            val id = placeAndUpdate(provider, type)
            // Waiting on tvPlace shows that the update's views are in place; the safe calls cover
            // a view or text view that is not there yet.
            await { manager.getViewFor(id)?.findViewById<TextView>(R.id.tvPlace)?.text == "Warszawa" }
            assertEquals(type.name, serverTemperature(36917), manager.getViewFor(id).findViewById<TextView>(R.id.tvTemp)!!.text.toString())
            if (type == WidgetType.HOURS) assertEquals(4, manager.getViewFor(id).findViewById<LinearLayout>(R.id.hoursList)!!.childCount)

            // The deletion goes to this provider class only, and a single idle has to be enough
            // for both stores to drop the id.
            app.sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).setClass(app, provider)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id))
            shadowOf(Looper.getMainLooper()).idle()
            assertNull(PogodaService.widgetStore.configurationBox.get(id.toLong()))
            assertNull(PogodaService.widgetStore.box.get(id.toLong()))
        }
    }

    @Test
    fun aRefreshTapAndTheDevicesBootFetchAPlacedWidgetAgain() {
        val id = placeAndUpdate(WidgetProviderHours::class.java, WidgetType.HOURS)
        await { manager.getViewFor(id)?.findViewById<TextView>(R.id.tvPlace)?.text == "Warszawa" }
        // Removing the entry first makes the next wait prove a fresh fetch; the entry from
        // placeAndUpdate would pass it at once.
        PogodaService.widgetStore.box.remove(id.toLong())
        manager.getViewFor(id).findViewById<View>(R.id.mainContentRefresh)!!.performClick()
        await { PogodaService.widgetStore.box.get(id.toLong()) != null }

        PogodaService.widgetStore.box.remove(id.toLong())
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED).setClass(app, WidgetBootReceiver::class.java))
        await { PogodaService.widgetStore.box.get(id.toLong()) != null }
    }

    @Test
    fun smogWidgetShowsTheCaqiOfItsPlace() {
        val id = placeAndUpdate(WidgetProviderSmogBig::class.java, WidgetType.SMOG_BIG)
        await { manager.getViewFor(id)?.findViewById<TextView>(R.id.caqiTitle)?.text?.endsWith("CAQI") == true }
        assertEquals("Warszawa", manager.getViewFor(id).findViewById<TextView>(R.id.tvPlace)!!.text)
    }

    @Test
    fun aConfigurationFromTheLauncherIsSavedReportedAndUsedByTheNextUpdate() {
        val id = manager.createWidget(WidgetProviderShort::class.java, R.layout.widget_layout_big)
        val intent = Intent(app, WidgetConfigurationActivity::class.java).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)
        val activity = Robolectric.buildActivity(WidgetConfigurationActivity::class.java, intent).setup().get()
        await { PogodaService.state.type == InstallState2.INSTALLED }
        val vm = (activity.supportFragmentManager.findFragmentByTag("CONFIGURATION") as WidgetConfigurationFragment2).viewModel
        // The view model polls the install state once a second: the clock has to move.
        StartRunner.idleUntil { runCatching { vm.viewState }.isSuccess }

        activity.findViewById<View>(R.id.txtLocation)!!.performClick()
        StartRunner.idle(1)
        // The first search result for "Kra" is taken, and the assertions below require it to be
        // Kraków.
        activity.findViewById<EditText>(R.id.et_search)!!.setText("Kra")
        StartRunner.idle(2)
        activity.findViewById<RecyclerView>(R.id.searchItems)!!.getChildAt(0).performClick()
        StartRunner.idle(1)
        activity.findViewById<View>(R.id.addWidgetBtn)!!.performClick()
        StartRunner.idle(1)

        // A configuration activity has to finish with RESULT_OK and the widget id, or the launcher
        // drops the widget.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(id, shadowOf(activity).resultIntent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0))
        // The place id comes from the saved configuration, so nothing here depends on Kraków's id
        // on the server.
        val krakow = PogodaService.widgetStore.configurationBox.get(id.toLong()).placeId
        assertEquals("Kraków", runBlocking { PogodaService.api.getPlace(krakow) }.obj!!.city)
        // No update broadcast is sent in this test, so Kraków appears only if saving the
        // configuration brought an update.
        await { manager.getViewFor(id)?.findViewById<TextView>(R.id.tvPlace)?.text == "Kraków" }
        assertEquals(serverTemperature(krakow), manager.getViewFor(id).findViewById<TextView>(R.id.tvTemp)!!.text.toString())
    }
}
