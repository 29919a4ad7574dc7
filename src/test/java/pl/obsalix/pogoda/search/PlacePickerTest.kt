/*
 * Tests the place picker shown over MainActivity. A search against the local WeatherServer lists
 * matching places, and a picked place becomes current and closes the picker. The pick also becomes
 * a recent search that can be cleared and brought back with undo. The second test goes through a
 * denied location permission and then a granted retry that gets a GPS fix. Other test classes use
 * the companion's rows and title to read the picker's list.
 */
package pl.obsalix.pogoda.search

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import pl.obsalix.backend.PogodaService
import pl.obsalix.pogoda.MainActivity
import pl.obsalix.pogoda.R
import pl.obsalix.pogoda.StartRunner
import pl.obsalix.pogoda.location.LocationDevice
import server.WeatherServer

@RunWith(RobolectricTestRunner::class)
class PlacePickerTest {
    private val server = WeatherServer.start()

    @After
    fun stop() = server.stop(0)

    /**
     * Starts the app and opens the picker with the argument false, idling once so its list is laid
     * out.
     */
    private fun openPicker(): MainActivity = StartRunner.startApp().also {
        it.showLocalizationPicker(false)
        StartRunner.idle(1)
    }


    @Test
    fun searchListsTheServersPlacesThePickedOneBecomesCurrentOnHomeAndARecentSearch() {
        val activity = openPicker()
        activity.findViewById<EditText>(R.id.et_search)!!.setText("Kra")
        StartRunner.idle(2)
        val rows = rows(activity)
        assertEquals(listOf("Kraków"), rows.map { title(it) })

        rows[0].performClick()
        StartRunner.idle(2)
        assertEquals("Kraków", PogodaService.getCurrentPlace()!!.city)
        // The list's view is gone from the hierarchy, which shows the picker has closed.
        assertEquals(null, activity.findViewById<View>(R.id.searchItems))
        val label = activity.findViewById<View>(R.id.appToolbar)!!.findViewById<TextView>(R.id.labelView)!!
        assertEquals("Kraków", label.text.toString())

        // The pick is a recent search now; clearing them offers an undo that brings it back.
        activity.showLocalizationPicker(false)
        StartRunner.idle(2)
        // Takes the rows after the recent-searches header and keeps only those with a city title.
        fun recent() = rows(activity).dropWhile { it.findViewById<TextView>(R.id.title_header)?.text != activity.getString(R.string.search_last_selected_header_title) }
            .drop(1).mapNotNull { title(it) }
        assertEquals(listOf("Kraków"), recent())
        // firstNotNullOf takes the first row holding a remove-all button and throws if no row has
        // one.
        rows(activity).firstNotNullOf { it.findViewById<View>(R.id.button_remove_all) }.performClick()
        StartRunner.idle(1)
        assertEquals(emptyList<String>(), recent())
        activity.findViewById<View>(R.id.snackbar_action)!!.performClick()
        StartRunner.idle(1)
        assertEquals(listOf("Kraków"), recent())
    }

    @Test
    fun aDeniedPermissionShowsItsDialogAndTheNextRequestsFixPicksTheNearestPlace() {
        val activity = openPicker()
        val gps = LocationDevice.on(activity)
        // The first row offers "my location". It is clicked on its refresh view when the row has
        // one, otherwise on its content.
        val localizeMe = { rows(activity)[0].let { it.findViewById(R.id.refresh) ?: it.findViewById<View>(R.id.content)!! }.performClick() }
        localizeMe()
        StartRunner.idle(1)
        // Refusing the system prompt makes the app show its own AlertDialog, which is dismissed
        // here with its negative button.
        StartRunner.answerPermission(activity, granted = false)
        val denied = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(denied.isShowing)
        denied.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        StartRunner.idle(1)

        // The second attempt runs with the permission granted, so it goes on to take the fix fed
        // below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        localizeMe()
        StartRunner.idle(1)
        gps.simulateLocation(LocationDevice.fix(50.06, 19.94))
        StartRunner.idle(2)
        assertEquals("Kraków", PogodaService.getCurrentPlace()!!.city)
    }

    companion object {
        /** The picker's rows as laid out. */
        fun rows(activity: Activity) = activity.findViewById<RecyclerView>(R.id.searchItems)!!.children.toList()

        /**
         * Returns null for rows without a city title view.
         */
        fun title(row: View) = row.findViewById<TextView>(R.id.cityTitle)?.text?.toString()
    }
}
