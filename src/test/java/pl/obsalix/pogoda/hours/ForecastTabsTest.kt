/*
 * Covers the 240-hour and 45-day tabs and the hour and day sheets. The activity is created on
 * first access, and openTab waits for a current place, taps a bottom-navigation item and idles.
 * The hours test checks that the table view is saved in AppPreferences when leaving the tab and
 * shown again on return. It also checks that a table row opens the hour sheet on that hour. The
 * drag test checks that the chart's two lists scroll together by exactly the finger's travel.
 */
package pl.obsalix.pogoda.hours

import android.os.SystemClock
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.tabs.TableAdapter
import app.tabs.TabType
import java.time.LocalDateTime
import java.time.ZoneId
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pl.obsalix.backend.AppPreferences
import pl.obsalix.backend.PogodaService
import pl.obsalix.pogoda.StartRunner
import pl.obsalix.pogoda.hours.detail.container.HoursDetailAdapter
import pl.obsalix.pogoda.hours.detail.container.HoursDetailContainerFragment
import pl.obsalix.pogoda.R
import pl.obsalix.pogoda.days.Days45Fragment
import pl.obsalix.pogoda.days.detail.container.DaysDetailContainerFragment
import pl.obsalix.pogoda.days.detail.container.DaysDetailAdapter
import pl.obsalix.pogoda.views.charts.weather.WeatherChartView
import server.WeatherServer

/** The 240 h and 45 d tabs and the day sheet, in the app against the weather server stand-in. */
@RunWith(RobolectricTestRunner::class)
class ForecastTabsTest {
    private val server = WeatherServer.start()
    /**
     * Lazy, so the app starts on first access and each test instance launches it at most once.
     */
    private val activity by lazy { StartRunner.startApp() }

    @After
    fun stop() = server.stop(0)

    private fun openTab(id: Int) {
        StartRunner.idleUntil { PogodaService.getCurrentPlace() != null }
        activity.findViewById<android.view.View>(id)!!.performClick()
        StartRunner.idle(1)
    }

    @Test
    fun hoursFromNowTheTabChoiceIsKeptAndAnHourOpensItsSheet() {
        openTab(R.id.h240Nav)
        val hours = StartRunner.find<Hours240Fragment>(activity)!!
        StartRunner.idleUntil { runCatching { hours.viewModel.viewState.state == HoursReducer.LoadState.Loaded }.getOrDefault(false) }
        // First hour of the loaded list, used below to check both the chart and the table.
        val first = hours.viewModel.viewState.weather.hours1.first().dateTime
        // From now: the current hour is past, the list starts at the next one.
        assertEquals(LocalDateTime.now(ZoneId.of("Europe/Warsaw")).withMinute(0).withSecond(0).withNano(0).plusHours(1), first)

        hours.requireView().findViewById<android.view.View>(R.id.button_table)!!.performClick()
        StartRunner.idle(1)
        StartRunner.idleUntil { StartRunner.find<HoursTableFragment>(activity)?.view != null }
        // Other row types sit among the hourly rows, so the first HOURLY_ITEM row is looked up; it
        // must start at the same hour as the list above.
        val rows = StartRunner.find<HoursTableFragment>(activity)!!.getTableAdapter().items
        assertEquals(first, (rows.first { it.type == TableAdapter.Item.Type.HOURLY_ITEM }.data as Window240HourlyWithAlert).window240Hourly.dateTime)

        openTab(R.id.d45Nav)
        // Polls until the preference moves off -1 after the tab is left, then expects the table
        // tab's ordinal to be the saved choice.
        StartRunner.idleUntil { AppPreferences.hourDetailTab != -1 }
        assertEquals(TabType.TABLE.ordinal, AppPreferences.hourDetailTab)
        // Back on the tab, the table shows again; an hour there opens the hour sheet on that hour.
        openTab(R.id.h240Nav)
        StartRunner.idleUntil { StartRunner.find<HoursTableFragment>(activity)?.view != null }
        val table = StartRunner.find<HoursTableFragment>(activity)!!.requireView().findViewById<RecyclerView>(R.id.recyclerViewTable)!!
        // Index of the second HOURLY_ITEM row in the adapter, not position 1, because other row
        // types come first. The rows read before leaving the tab are reused here.
        val second = rows.indices.filter { rows[it].type == TableAdapter.Item.Type.HOURLY_ITEM }[1]
        // Scrolled first because findViewHolderForAdapterPosition returns null for a row that has
        // no bound view.
        table.scrollToPosition(second)
        StartRunner.idleUntil { table.findViewHolderForAdapterPosition(second) != null }
        table.findViewHolderForAdapterPosition(second)!!.itemView.performClick()
        // The elvis operator binds tighter than >, so a missing fragment, view, pager or adapter
        // counts as 0 items.
        StartRunner.idleUntil { StartRunner.find<HoursDetailContainerFragment>(activity)?.view?.findViewById<ViewPager2>(R.id.hoursDetailViewPager)?.adapter?.itemCount ?: 0 > 0 }
        val pager = StartRunner.find<HoursDetailContainerFragment>(activity)!!.requireView().findViewById<ViewPager2>(R.id.hoursDetailViewPager)!!
        assertEquals((rows[second].data as Window240HourlyWithAlert).window240Hourly.dateTime,
            (pager.adapter as HoursDetailAdapter).weatherItems[pager.currentItem].weather.dateTime)
    }

    @Test
    fun aDragOnTheHoursChartMovesItsListsAsFarAsTheFinger() {
        openTab(R.id.h240Nav)
        StartRunner.idleUntil { StartRunner.find<HoursChartFragment>(activity)?.view?.findViewById<WeatherChartView>(R.id.chart_weather_view)?.recyclerNightBackground?.adapter?.itemCount ?: 0 > 0 }
        val chart = StartRunner.find<HoursChartFragment>(activity)!!.requireView().findViewById<WeatherChartView>(R.id.chart_weather_view)!!
        StartRunner.idle(1)
        // One down time is shared by every event, so they form a single gesture.
        val down = SystemClock.uptimeMillis()
        fun touch(action: Int, x: Float) = chart.chartLayout.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, 100f, 0))
        touch(MotionEvent.ACTION_DOWN, 300f)
        // The finger moves from x 300 to 220 in four 20 px steps, 80 px in total; both lists must
        // scroll by exactly 80, together and one to one with the finger.
        for (x in listOf(280f, 260f, 240f, 220f)) touch(MotionEvent.ACTION_MOVE, x)
        touch(MotionEvent.ACTION_UP, 220f)
        assertEquals(80, chart.recyclerNightBackground.computeHorizontalScrollOffset())
        assertEquals(80, chart.recyclerWeather.computeHorizontalScrollOffset())
    }

    @Test
    fun fortyFiveDaysAndADayOpensItsSheet() {
        openTab(R.id.d45Nav)
        val days = StartRunner.find<Days45Fragment>(activity)!!
        days.requireView().findViewById<android.view.View>(R.id.button_table)!!.performClick()
        val table = days.childFragmentManager.fragments.filterIsInstance<pl.obsalix.pogoda.days.DaysTableFragment>().first()
        // More than 45 rows because other row types join the 45 day rows.
        StartRunner.idleUntil { table.view?.findViewById<RecyclerView>(R.id.recyclerViewTable)?.adapter?.itemCount ?: 0 > 45 }
        val list = table.requireView().findViewById<RecyclerView>(R.id.recyclerViewTable)!!
        val items = (list.adapter as TableAdapter).items
        assertEquals(45, items.count { it.type == TableAdapter.Item.Type.DAYS_ITEM })

        // The row right after the first day row; the check below expects it to be tomorrow in
        // Warsaw.
        val tomorrow = items.indexOfFirst { it.type == TableAdapter.Item.Type.DAYS_ITEM } + 1
        list.scrollToPosition(tomorrow)
        StartRunner.idleUntil { list.findViewHolderForAdapterPosition(tomorrow) != null }
        list.findViewHolderForAdapterPosition(tomorrow)!!.itemView.performClick()
        StartRunner.idleUntil { StartRunner.find<DaysDetailContainerFragment>(activity)?.view?.findViewById<ViewPager2>(R.id.daysDetailViewPager)?.adapter?.itemCount ?: 0 > 0 }
        val pager = StartRunner.find<DaysDetailContainerFragment>(activity)!!.requireView().findViewById<ViewPager2>(R.id.daysDetailViewPager)!!
        val page = (pager.adapter as DaysDetailAdapter).items[pager.currentItem]
        assertEquals(LocalDateTime.now(ZoneId.of("Europe/Warsaw")).toLocalDate().plusDays(1), page.daily.date)
        // The day sheet must hold all 24 hours, 0 to 23, in order.
        assertEquals(List(24) { it }, page.hourly.map { it.dateTime.hour })
    }
}
