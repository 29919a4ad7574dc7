/*
 * Drives the whole app through StartRunner against WeatherServer: start from the splash to the
 * home tab, a first sync with the server down that is retried from a dialog, bottom-navigation
 * tabs and Back, links that open a tab, a screen or a sheet, and in-app updates against
 * FakeAppUpdateManager. The current tab is read from the primary navigation fragment's tag,
 * bottomNavigation followed by the tab's suffix.
 */
package pl.obsalix.pogoda

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import pl.obsalix.backend.PogodaService
import pl.obsalix.msb.inappupdate.InAppUpdateManager
import pl.obsalix.pogoda.ads.TurnOffAdsFragment
import pl.obsalix.pogoda.air.AirQualityFragment
import pl.obsalix.pogoda.navigation.sheet.SheetView
import server.WeatherServer

@RunWith(RobolectricTestRunner::class)
class ShellTest {
    private var server = WeatherServer.start()

    @After
    fun stop() = server.stop(0)

    private fun tabHost(activity: MainActivity) =
        activity.supportFragmentManager.primaryNavigationFragment!!.tag

    @Test
    fun startPassesSplashToHomeTabWithPlaceInToolbar() {
        val activity = StartRunner.startApp()
        assertEquals("bottomNavigation#home", tabHost(activity))
        val label = activity.findViewById<View>(R.id.appToolbar)!!.findViewById<TextView>(R.id.labelView)!!
        // The toolbar shows the city of the place startApp saved as current.
        assertEquals(PogodaService.getCurrentPlace()!!.city, label.text.toString())
    }

    @Test
    fun aFirstSyncWithTheServerDownIsRetriedOnceItRunsAndReachesHome() {
        // Stopped before the start, so the first sync fails.
        server.stop(0)
        // The callback runs once for each new screen; only the splash gets this handling.
        val activity = StartRunner.startApp { screen, activity ->
            if (screen != "SplashFragment") return@startApp
            StartRunner.idleUntil { shadowOf(activity).peekNextStartedActivityForResult() != null }
            shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, null)
            // Waits for the dialog that follows the failed sync.
            StartRunner.idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
            // A new server is up before the dialog's positive button is pressed, so the retried
            // sync can reach it.
            server = WeatherServer.start()
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        assertEquals("bottomNavigation#home", tabHost(activity))
    }

    @Test
    fun bottomNavigationSwitchesTabsAndBackReturnsHome() {
        val activity = StartRunner.startApp()
        // Each nav item with the tag suffix it should open, ending back on home.
        val tags = listOf(R.id.h240Nav to "#240h", R.id.d45Nav to "#45d", R.id.minutesNav to "#minutes",
            R.id.indicatorsNav to "#indicators", R.id.homeNav to "#home")
        for ((id, tag) in tags) {
            activity.findViewById<View>(id)!!.performClick()
            StartRunner.idle(1)
            assertEquals("bottomNavigation$tag", tabHost(activity))
        }
        activity.findViewById<View>(R.id.d45Nav)!!.performClick()
        StartRunner.idle(1)
        // Back from another tab returns to home.
        activity.onBackPressedDispatcher.onBackPressed()
        StartRunner.idle(1)
        assertEquals("bottomNavigation#home", tabHost(activity))
    }

    @Test
    fun linksIntoTheAppOpenTheirTabScreenOrSheet() {
        val activity = StartRunner.startApp(link = "https://pogoda.example/weather/45d")
        StartRunner.idle(2)
        assertEquals("bottomNavigation#45d", tabHost(activity))

        fun open(path: String) {
            // newIntent hands the link to the running activity, as for a link opened while the app
            // is open.
            StartRunner.controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("https://pogoda.example$path")))
            StartRunner.idle(2)
        }
        open("/settings/ads")
        // Kept so the end of the test can check that closing the sheet leaves this same fragment
        // on top.
        val adsScreen = StartRunner.top(activity)
        assertTrue(adsScreen is TurnOffAdsFragment)
        // The first sheet after start opens on screen; Back closes it and keeps the tab's screen under it.
        open("/air_quality")
        assertTrue(StartRunner.find<AirQualityFragment>(activity) != null)
        val sheetView = activity.findViewById<SheetView>(R.id.sheetView)!!
        assertTrue(sheetView.expandedScrollY > 0)
        assertEquals(sheetView.expandedScrollY, sheetView.scrollY)
        activity.onBackPressedDispatcher.onBackPressed()
        StartRunner.idle(1)
        assertEquals(R.id.emptyRootSheetFragment, sheetView.navController.currentDestination!!.id)
        assertSame(adsScreen, StartRunner.top(activity))
    }

    /** MainActivity's updater, talking to Play's own fake store instead of the Play Store. */
    private fun updaterWithStore(activity: MainActivity, staleDays: Int): Pair<InAppUpdateManager, FakeAppUpdateManager> {
        // The manager is a private field of MainActivity, so it is read by reflection.
        val updater = MainActivity::class.java.getDeclaredField("inAppUpdateManager").apply { isAccessible = true }
            .get(activity) as InAppUpdateManager
        val store = FakeAppUpdateManager(activity).apply {
            setUpdateAvailable(2)
            setClientVersionStalenessDays(staleDays)
        }
        val handler = updater.updateHandler
        // The handler's lazy appUpdateManager is replaced through its delegate field, so the
        // handler talks to the fake store.
        handler.javaClass.getDeclaredField("appUpdateManager\$delegate").apply { isAccessible = true }.set(handler, lazyOf(store))
        handler.checkForUpdate()
        // as MainActivity's start does
        handler.setDaysThresholds(updater.config.flexibleUpdateDaysValue, updater.config.immediateUpdateDaysValue)
        StartRunner.idle(1)
        return updater to store
    }

    @Test
    fun aStaleVersionUpdatesFlexiblyWithAnInstallSnackbarAndAVeryStaleOneImmediately() {
        val activity = StartRunner.startApp()
        val (_, store) = updaterWithStore(activity, staleDays = 20)
        // With 20 stale days the flexible flow's confirmation shows and the immediate flow does
        // not.
        assertEquals(listOf(true, false), listOf(store.isConfirmationDialogVisible, store.isImmediateFlowVisible))
        store.userAcceptsUpdate()
        store.downloadStarts()
        store.downloadCompletes()
        StartRunner.idle(1)
        // After the download completes, a snackbar offers to install.
        val install = activity.findViewById<Button>(R.id.snackbar_action)!!
        assertEquals(activity.getString(R.string.inAppUpdateSnackBarButton), install.text.toString())
        install.performClick()
        StartRunner.idle(1)
        assertTrue(store.isInstallSplashScreenVisible)

        // A fresh store 41 days stale gets the immediate flow.
        assertTrue(updaterWithStore(activity, staleDays = 41).second.isImmediateFlowVisible)
    }
}
