/*
 * Checks the minutes weather view. openMinutes switches to it through the bottom navigation and
 * returns the dial, whose labels are read as LocalTime. The first test reads the four labels and
 * touches the dial at twelve and three o'clock. The second stores a geo place and counts cached
 * requests by type, showing that the minutes for it are fetched by location only.
 */
package pl.obsalix.pogoda.weather.minutes

import android.location.Location
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pl.obsalix.backend.PogodaService
import pl.obsalix.backend.store.cache.DCachedObject
import pl.obsalix.backend.store.cache.DCachedObjectInfo
import pl.obsalix.pogoda.MainActivity
import pl.obsalix.pogoda.R
import pl.obsalix.pogoda.StartRunner
import server.WeatherServer
import java.time.LocalTime

@RunWith(RobolectricTestRunner::class)
class MinutesWeatherTest {
    private val server = WeatherServer.start()

    @After
    fun stop() = server.stop(0)

    private fun openMinutes(activity: MainActivity): MinutesWeatherView {
        activity.findViewById<View>(R.id.minutesNav)!!.performClick()
        StartRunner.idle(2)
        return activity.findViewById(R.id.widget)!!
    }

    /**
     * LocalTime.parse accepts only ISO text such as "14:05" and throws on any other label.
     */
    private fun time(dial: View, id: Int) = LocalTime.parse(dial.findViewById<TextView>(id)!!.text)

    /**
     * Counts cached objects whose request type id equals typeId, read from the service's store.
     */
    private fun requests(typeId: Long) = PogodaService.boxStore.boxFor(DCachedObject::class.java).query()
        .equal(DCachedObjectInfo.requestTypeId, typeId).build().count()

    @Test
    fun theDialShowsTheServersSixtyMinutesAndMovingItSelectsAMinute() {
        val dial = openMinutes(StartRunner.startApp())
        val top = time(dial, R.id.topTime)
        // Sixty entries put a quarter of the hour between the labels.
        assertEquals(listOf(15L, 30L, 45L).map { top.plusMinutes(it) },
            listOf(R.id.rightTime, R.id.bottomTime, R.id.leftTime).map { time(dial, it) })

        // A first touch at twelve o'clock, on the minute already selected, shows that minute.
        val now = SystemClock.uptimeMillis()
        // The touch point lies 0.4 of the width straight above the centre; for a 500-px-wide dial
        // that is 200 px up.
        dial.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, dial.width / 2f, dial.height / 2f - dial.width * 0.4f, 0))
        assertEquals(dial.context.getString(R.string.minutes_weather_view_hour_label, top.toString()),
            dial.findViewById<TextView>(R.id.description)!!.text.toString())

        // A touch on the ring at three o'clock selects the fifteenth minute.
        val x = dial.width / 2f + dial.width * 0.4f
        // The same distance to the right of the centre is a quarter turn. With sixty minutes on
        // the ring, a quarter turn is the fifteenth minute.
        val y = dial.height / 2f
        dial.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0))
        val hour = dial.findViewById<TextView>(R.id.description)!!.text.toString()
        assertEquals(dial.context.getString(R.string.minutes_weather_view_hour_label, top.plusMinutes(15).toString()), hour)
    }

    @Test
    fun forTheGeoPlaceTheMinutesAreAskedByLocation() {
        val activity = StartRunner.startApp()
        val fix = Location("fused").apply { latitude = 54.35; longitude = 18.65 }
        // The fix is saved as the current place, so the minutes screen opens for a geo place.
        PogodaService.savePlace(fix, PogodaService.getDefaultPlace(), false)
        openMinutes(activity)
        // One request must be cached under the location definition and none under the place
        // definition.
        assertEquals(1L, requests(PogodaService.cacheStore.locationCacheDefinition.requestTypeId))
        assertEquals(0L, requests(PogodaService.cacheStore.placeCacheDefinition.requestTypeId))
    }
}
