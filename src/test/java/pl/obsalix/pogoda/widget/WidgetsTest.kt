package pl.obsalix.pogoda.widget

import android.app.Application
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Looper
import android.widget.LinearLayout
import android.widget.TextView
import androidx.work.Configuration
import androidx.work.WorkManager
import app.widget.WidgetConfigurationData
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
import org.robolectric.annotation.Config
import pl.obsalix.backend.PogodaService
import pl.obsalix.backend.PogodaService.State.InstallState2
import pl.obsalix.backend.inmemorydb.widgets.WidgetTheme
import pl.obsalix.backend.store.widgets.DWidgetConfiguration
import pl.obsalix.pogoda.R
import pl.obsalix.pogoda.StartRunner
import pl.obsalix.pogoda.widget.configuration.WidgetConfigurationActivity
import pl.obsalix.pogoda.widget.configuration.inner.ConfigurationReducer.ConfigurationEvent
import pl.obsalix.pogoda.widget.configuration.inner.WidgetConfigurationFragment2
import pl.obsalix.pogoda.widget.providers.WidgetProviderHours
import pl.obsalix.pogoda.widget.providers.WidgetProviderSmogBig
import server.WeatherServer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WidgetsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = WeatherServer.start()
    private val manager = shadowOf(AppWidgetManager.getInstance(app))

    @Before
    fun setUp() {
        // The manifest's startup provider initialises WorkManager on a device; Robolectric runs no provider.
        runCatching { WorkManager.initialize(app, Configuration.Builder().build()) }
        if (PogodaService.state.type == InstallState2.NOT_INITIALIZED) PogodaService.init(app)
        // Widget ids start again in every test, the database does not.
        PogodaService.widgetStore.configurationBox.removeAll()
        PogodaService.widgetStore.box.removeAll()
    }

    @After
    fun tearDown() = server.stop(0)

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
        PogodaService.widgetStore.configurationBox.put(DWidgetConfiguration(
            WidgetConfigurationData(id, type.int, WidgetCurrentDataType.DEFAULT.int, 36917L, WidgetTheme.DARK, 0.5)))
        app.sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(app.packageName)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(id)))
        await { PogodaService.widgetStore.box.get(id.toLong()) != null }
        return id
    }

    @Test
    fun weatherWidgetIsFetchedDrawnAndForgottenWhenDeleted() {
        val id = placeAndUpdate(WidgetProviderHours::class.java, WidgetType.HOURS)
        await { manager.getViewFor(id)?.findViewById<TextView>(R.id.tvPlace)?.text == "Warszawa" }
        val view = manager.getViewFor(id)
        assertEquals(4, view.findViewById<LinearLayout>(R.id.hoursList)!!.childCount)
        assertTrue(view.findViewById<TextView>(R.id.tvTemp)!!.text.isNotEmpty())

        app.sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).setClass(app, WidgetProviderHours::class.java)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id))
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(PogodaService.widgetStore.configurationBox.get(id.toLong()))
        assertNull(PogodaService.widgetStore.box.get(id.toLong()))
    }

    @Test
    fun smogWidgetShowsTheCaqiOfItsPlace() {
        val id = placeAndUpdate(WidgetProviderSmogBig::class.java, WidgetType.SMOG_BIG)
        await { manager.getViewFor(id)?.findViewById<TextView>(R.id.caqiTitle)?.text?.endsWith("CAQI") == true }
        assertEquals("Warszawa", manager.getViewFor(id).findViewById<TextView>(R.id.tvPlace)!!.text)
    }

    @Test
    fun configurationFromTheLauncherIsSavedUnderItsWidgetId() {
        val intent = Intent(RuntimeEnvironment.getApplication(), WidgetConfigurationActivity::class.java)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 77)
        val activity = Robolectric.buildActivity(WidgetConfigurationActivity::class.java, intent).setup().get()
        await { PogodaService.state.type == InstallState2.INSTALLED }
        val vm = (activity.supportFragmentManager.findFragmentByTag("CONFIGURATION") as WidgetConfigurationFragment2).viewModel
        // The view model polls the install state once a second: the clock has to move.
        StartRunner.idleUntil { runCatching { vm.viewState }.isSuccess }
        vm.process(ConfigurationEvent.ThemeSelected(WidgetTheme.DARK))
        vm.process(ConfigurationEvent.TransparencySelected(30))
        vm.process(ConfigurationEvent.StopEvent)
        val saved = PogodaService.widgetStore.configurationBox.get(77L)
        assertEquals(listOf(WidgetTheme.DARK.ordinal, WidgetCurrentDataType.CLOCK.int, -100L), listOf(saved.theme, saved.widgetCurrentLayoutType, saved.placeId))
        assertEquals(0.7, saved.alpha, 1e-9)
    }
}
