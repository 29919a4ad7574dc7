package pl.obsalix.pogoda.search

import android.app.Application
import android.location.Location
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import pl.obsalix.backend.PogodaService
import pl.obsalix.backend.PogodaService.State.InstallState2
import pl.obsalix.backend.store.cache.DCachedObject
import pl.obsalix.backend.store.cache.DCachedObjectInfo
import pl.obsalix.msb.core.MobileServices
import pl.obsalix.msb.core.Services
import pl.obsalix.pogoda.R
import pl.obsalix.pogoda.mvvm.BaseViewModel
import pl.obsalix.pogoda.search.inner.LocationPickerInnerViewModel
import pl.obsalix.pogoda.search.inner.SearchEffect
import pl.obsalix.pogoda.search.inner.SearchEvent
import pl.obsalix.pogoda.search.picker.LocationPickerViewModel
import pl.obsalix.pogoda.search.picker.PickerActions
import pl.obsalix.pogoda.weather.minutes.MinutesWeatherData
import pl.obsalix.pogoda.weather.minutes.MinutesWeatherView
import pl.obsalix.pogoda.weather.minutes.MinutesWeatherViewModel
import server.WeatherServer
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PlaceSearchAndMinutesTest {
    private val server = WeatherServer.start()
    private val app = RuntimeEnvironment.getApplication().also {
        Services.currentImplementation = MobileServices.GMS
        if (PogodaService.state.type == InstallState2.NOT_INITIALIZED) PogodaService.init(it)
    }

    @After
    fun stop() = server.stop(0)

    /** Runs the main looper with real time for the server's replies. */
    private fun idle() = repeat(20) {
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
        Thread.sleep(20)
    }

    /** Observes the view model as its screen does. */
    @Suppress("UNCHECKED_CAST")
    private fun <V : BaseViewModel<*, *, *>> V.attach() = apply {
        stateLiveData.observeForever {}
        observers.forEach { (data, observer) -> (data as LiveData<Any?>).observeForever(observer as Observer<Any?>) }
    }

    @Test
    fun searchListsTheServersPlacesAndThePickedOneBecomesCurrent() {
        val search = LocationPickerInnerViewModel().attach()
        search.process(SearchEvent.SearchPhraseChange("war"))
        idle()
        val cities = search.viewState.cities.map { it.data!! }
        assertEquals(listOf("Warszawa", "Warka"), cities.map { it.city })

        search.process(SearchEvent.SelectItem(cities[1], false))
        val picked = search.viewEffect as SearchEffect.ReturnResult
        val picker = LocationPickerViewModel(false, false).attach()
        picker.onViewEvent(PickerActions.ViewEvent.SelectItem(picked.place, picked.isGeoComponentPlace, picked.location))
        assertEquals("Warka", PogodaService.getCurrentPlace()!!.city)
    }

    private fun requests(typeId: Long) = PogodaService.boxStore.boxFor(DCachedObject::class.java).query()
        .equal(DCachedObjectInfo.requestTypeId, typeId).build().count()

    @Test
    fun minutesComeByPlaceOrForTheGeoPlaceByLocationAndTheDialSelectsAMinute() {
        PogodaService.clearLocation()
        val minutes = MinutesWeatherViewModel()
        val place = PogodaService.getDefaultPlace()
        minutes.refresh(place)
        idle()
        val data = minutes.viewState.items[1].data as MinutesWeatherData
        assertEquals(60, data.weather.size)
        assertEquals(0L, requests(PogodaService.cacheStore.locationCacheDefinition.requestTypeId))

        PogodaService.savePlace(Location("fused").apply { latitude = 54.35; longitude = 18.65 }, place, false)
        minutes.refresh(place)
        idle()
        assertEquals(1L, requests(PogodaService.cacheStore.locationCacheDefinition.requestTypeId))

        // A touch on the ring at three o'clock selects the fifteenth minute.
        val dial = MinutesWeatherView(app, Robolectric.buildAttributeSet().build()).apply {
            FrameLayout(app).addView(this)
            setData(data)
            measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
            layout(0, 0, 400, 400)
        }
        val now = SystemClock.uptimeMillis()
        dial.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 360f, 200f, 0))
        assertEquals(app.getString(R.string.minutes_weather_view_hour_label, data.weather[15].formatTime()),
            dial.findViewById<TextView>(R.id.description)!!.text.toString())
    }
}
