package pl.obsalix.pogoda.search

import android.Manifest
import android.location.Location
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pl.obsalix.backend.PogodaService
import pl.obsalix.msb.location.LocationService
import pl.obsalix.pogoda.MainActivity
import pl.obsalix.pogoda.R
import pl.obsalix.pogoda.StartRunner
import pl.obsalix.pogoda.location.LocationUpdates
import pl.obsalix.pogoda.search.inner.LocationSearchFragment
import server.WeatherServer

@RunWith(RobolectricTestRunner::class)
class PlacePickerTest {
    private val server = WeatherServer.start()

    @After
    fun stop() = server.stop(0)

    private fun openPicker(): MainActivity = StartRunner.startApp().also {
        it.showLocalizationPicker(false)
        StartRunner.idle(1)
    }

    private fun rows(activity: MainActivity): List<View> {
        val list = activity.findViewById<RecyclerView>(R.id.searchItems)!!
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun title(row: View) = row.findViewById<TextView>(R.id.cityTitle)?.text?.toString()

    @Test
    fun searchListsTheServersPlacesAndThePickedOneBecomesCurrent() {
        val activity = openPicker()
        activity.findViewById<EditText>(R.id.et_search)!!.setText("war")
        StartRunner.idle(2)
        val rows = rows(activity)
        assertEquals(listOf("Warszawa", "Warka"), rows.map { title(it) })

        rows[1].performClick()
        StartRunner.idle(1)
        assertEquals("Warka", PogodaService.getCurrentPlace()!!.city)
        assertEquals(null, activity.findViewById<View>(R.id.searchItems))
    }

    @Test
    fun aFixHandedToTheLocationCallbackBecomesTheGeoAndCurrentPlace() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val activity = openPicker()
        // "Use my location": the refresh button of the geo row, or the localize-me row.
        val button = rows(activity).first().let { it.findViewById<View>(R.id.refresh)?.takeIf(View::isShown) ?: it.findViewById(R.id.content) }
        button.performClick()
        StartRunner.idle(1)
        // Play services are absent here: the settings check is passed as the settings screen's OK would.
        activity.locationHelper.handleOutcome(null)
        val search = activity.supportFragmentManager.fragments.asSequence()
            .flatMap { it.childFragmentManager.fragments.asSequence() }
            .flatMap { sequenceOf(it) + it.childFragmentManager.fragments.asSequence() }
            .first { it is LocationSearchFragment }
        val requests = LocationUpdates::class.java.getDeclaredField("requestsByClient")
            .apply { isAccessible = true }.get(null) as Map<*, *>
        val fix = Location("fused").apply { latitude = 50.06; longitude = 19.94 }

        // The fused client hands its fix to the callback registered for the search screen.
        ((requests[search] as LocationService).providers as com.google.android.gms.location.LocationCallback)
            .onLocationResult(com.google.android.gms.location.LocationResult.create(listOf(fix)))
        StartRunner.idle(2)

        assertEquals("Kraków", PogodaService.geoPlace()!!.city)
        assertEquals("Kraków", PogodaService.getCurrentPlace()!!.city)
    }
}
