package pl.obsalix.pogoda.search

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pl.obsalix.backend.PogodaService
import pl.obsalix.pogoda.MainActivity
import pl.obsalix.pogoda.R
import pl.obsalix.pogoda.StartRunner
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
}
