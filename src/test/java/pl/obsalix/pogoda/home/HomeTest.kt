/*
 * Runs the home screen against a WeatherServer. Each test starts the app through startHome and
 * takes the top fragment as HomeFragment. The tests cover loaded weather and the day sheet,
 * favourite indicators, pull-to-refresh, a refresh failing once the server is gone, and an ad
 * slot's lifecycle. pullToRefresh reads the SwipeRefreshLayout's private listener by reflection
 * and calls it the way a pull gesture would, then idles so the reload can finish.
 */
package pl.obsalix.pogoda.home

import ads.AdData
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager2.widget.ViewPager2
import com.sun.net.httpserver.HttpServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pl.obsalix.backend.PogodaService
import pl.obsalix.pogoda.R
import pl.obsalix.pogoda.StartRunner
import pl.obsalix.pogoda.ad.AdInnerFrameView
import pl.obsalix.pogoda.days.detail.container.DaysDetailAdapter
import pl.obsalix.pogoda.days.detail.container.DaysDetailContainerFragment
import pl.obsalix.pogoda.indicators.IndicatorListItem.ItemType
import pl.obsalix.pogoda.views.RectangleAdContentView
import pl.obsalix.pogoda.views.weatherlist.LongTermWeatherComponent
import pl.obsalix.pogoda.home.WeatherViewStateHelper.LoadState
import server.WeatherServer

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    /**
     * Nullable and var because one test stops the server mid-test and clears the field, so the
     * After method must not stop it a second time.
     */
    private var server: HttpServer? = WeatherServer.start()

    @After
    fun stop() {
        server?.stop(0)
    }

    private fun startHome(): HomeFragment {
        val activity = StartRunner.startApp()
        // Two rounds of StartRunner.idle let the app load before the top fragment is cast to
        // HomeFragment; the cast throws if home is not on top.
        StartRunner.idle(2)
        return StartRunner.top(activity) as HomeFragment
    }

    /** What a pull on the list does: SwipeRefreshLayout calls its refresh listener. */
    private fun pullToRefresh(home: HomeFragment) {
        val swipe = home.requireView().findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh)!!
        // getDeclaredField throws NoSuchFieldException if the AndroidX class has no field by this
        // name.
        val field = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (field.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        StartRunner.idle(2)
    }

    @Test
    fun showsTheCurrentPlacesWeatherAndADayOpensItsSheet() {
        val home = startHome()
        val place = PogodaService.getCurrentPlace()!!
        // Same service call the screen uses; its temperature, as a string, must equal the text of
        // tvTemp.
        val current = runBlocking { PogodaService.getCurrentWeather(place) }.value!!
        assertEquals(LoadState.Loaded, home.viewModel.viewState.state)
        assertEquals(place.id, home.viewModel.viewState.place!!.id)
        assertEquals(current.temperature.toString(), home.requireView().findViewById<TextView>(R.id.tvTemp)!!.text.toString())
        // The details grid, opened, titles its groups in Polish (precipitation first).
        home.requireView().findViewById<View>(R.id.btnExpandFavorites)!!.performClick()
        StartRunner.idle(1)
        val grid = home.requireView().findViewById<RecyclerView>(R.id.envirParamsList)!!
        assertEquals("Opady", grid.getChildAt(0).findViewById<TextView>(R.id.tvTitle)!!.text.toString())
        val weather = home.viewModel.viewState.weather!!
        assertTrue(weather.hours.isNotEmpty() && weather.days.isNotEmpty())

        // A day of the 10 day list opens the day sheet on that day.
        val day = weather.days[1].date
        // onWeatherClick takes a LocalDateTime, so the chosen day is passed at the start of that
        // day.
        home.requireView().findViewById<LongTermWeatherComponent>(R.id.longTermWeatherView)!!.onWeatherClick(day.atStartOfDay())
        StartRunner.idle(2)
        val pager = StartRunner.find<DaysDetailContainerFragment>(home.requireActivity())!!.requireView()
            .findViewById<ViewPager2>(R.id.daysDetailViewPager)!!
        // The pager's current page must be the clicked day, not merely some page of the sheet.
        assertEquals(day, (pager.adapter as DaysDetailAdapter).items[pager.currentItem].daily.date)
    }

    @Test
    fun aFavouriteOutsideTheDefaultsLeavesEveryDefaultIndicatorListed() {
        val home = startHome()
        val defaults = PogodaService.defaultIndicators!!
        // first throws NoSuchElementException if every indicator is already a default.
        val extra = PogodaService.indicators.first { it.id !in defaults }
        PogodaService.addFavoriteIndicator(extra)
        pullToRefresh(home)
        // Expected: the new favourite first, then every default in its original order, so adding a
        // favourite pushed none of the defaults out.
        assertEquals(listOf(extra.id) + defaults, home.viewModel.viewState.indicators
            .filter { it.type == ItemType.Indicator }.map { it.itemId })
    }

    @Test
    fun pullToRefreshReloads() {
        val home = startHome()
        // Taken before the refresh; afterwards lastEventTime must be strictly greater, which
        // proves a new load ran.
        val before = home.viewModel.lastEventTime
        pullToRefresh(home)
        assertEquals(LoadState.Loaded, home.viewModel.viewState.state)
        assertTrue(home.viewModel.lastEventTime > before)
    }

    @Test
    fun serverDownWithStoredCopyShowsOldDataSnackbar() {
        val home = startHome()
        // With the server stopped, the refresh cannot load. Home still holds the data loaded by
        // startHome, so the view state gets a supplement and a snackbar is added to its container.
        server!!.stop(0)
        server = null
        pullToRefresh(home)
        assertNotNull(home.viewModel.viewState.supplement)
        assertTrue(home.requireView().findViewById<ViewGroup>(R.id.snackbarContainer)!!.childCount > 0)
    }

    /** Nothing in the app hands a slot its ad unit yet; given one, the slot asks for it until home is gone. */
    @Test
    fun anAdSlotLoadsItsUnitUntilHomeIsGone() {
        val slot = startHome().requireView().findViewById<RectangleAdContentView>(R.id.rectangleSmallAd)!!
        // Giving the slot an ad unit must create an ad view as the frame's first child and start
        // loading it.
        slot.setData(AdData("/home/rectangle_small"))
        val frame = slot.findViewById<AdInnerFrameView>(R.id.adFrame)!!
        val ad = frame.adView!!
        assertEquals(ad, frame.getChildAt(0))
        assertEquals("/home/rectangle_small", ad.adUnitId)
        assertTrue(ad.isLoading)
        // Pausing, stopping and destroying the activity must remove the ad view and leave the
        // frame empty.
        StartRunner.controller.pause().stop().destroy()
        assertNull(frame.adView)
        assertEquals(0, frame.childCount)
    }
}
