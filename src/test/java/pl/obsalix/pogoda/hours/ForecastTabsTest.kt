package pl.obsalix.pogoda.hours

import android.os.Looper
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
import org.robolectric.Shadows.shadowOf
import pl.obsalix.backend.AppPreferences
import pl.obsalix.backend.PogodaService
import pl.obsalix.pogoda.StartRunner
import pl.obsalix.pogoda.hours.detail.container.HoursDetailAdapter
import pl.obsalix.pogoda.hours.detail.container.HoursDetailContainerFragment
import pl.obsalix.pogoda.R
import pl.obsalix.pogoda.days.Days45Fragment
import pl.obsalix.pogoda.days.detail.container.DaysDetailContainerFragment
import pl.obsalix.pogoda.days.detail.container.DaysDetailAdapter
import server.WeatherServer

/** The 240 h and 45 d tabs and the day sheet, in the app against the weather server stand-in. */
@RunWith(RobolectricTestRunner::class)
class ForecastTabsTest {
    private val server = WeatherServer.start()
    private val activity by lazy { StartRunner.startApp() }

    @After
    fun stop() = server.stop(0)

    private fun idleUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }

    private inline fun <reified T> fragment(): T? = activity.supportFragmentManager.fragments
        .flatMap { it.childFragmentManager.fragments }.flatMap { listOf(it) + it.childFragmentManager.fragments }
        .filterIsInstance<T>().firstOrNull()

    private fun openTab(id: Int) {
        idleUntil { PogodaService.getCurrentPlace() != null }
        activity.findViewById<android.view.View>(id)!!.performClick()
        StartRunner.idle(1)
    }

    @Test
    fun hoursFromNowTheTabChoiceIsKeptAndAnHourOpensItsSheet() {
        openTab(R.id.h240Nav)
        val hours = fragment<Hours240Fragment>()!!
        idleUntil { runCatching { hours.viewModel.viewState.state == HoursReducer.LoadState.Loaded }.getOrDefault(false) }
        val first = hours.viewModel.viewState.weather.hours1.first().dateTime
        // From now: the current hour is past, the list starts at the next one.
        assertEquals(LocalDateTime.now(ZoneId.of("Europe/Warsaw")).withMinute(0).withSecond(0).withNano(0).plusHours(1), first)

        hours.requireView().findViewById<android.view.View>(R.id.button_table)!!.performClick()
        StartRunner.idle(1)
        idleUntil { fragment<HoursTableFragment>()?.view != null }
        val rows = fragment<HoursTableFragment>()!!.getTableAdapter().items
        assertEquals(first, (rows.first { it.type == TableAdapter.Item.Type.HOURLY_ITEM }.data as Window240HourlyWithAlert).window240Hourly.dateTime)

        openTab(R.id.d45Nav)
        idleUntil { AppPreferences.hourDetailTab != -1 }
        assertEquals(TabType.TABLE.ordinal, AppPreferences.hourDetailTab)
        // Back on the tab, the table shows again; an hour there opens the hour sheet on that hour.
        openTab(R.id.h240Nav)
        idleUntil { fragment<HoursTableFragment>()?.view != null }
        val table = fragment<HoursTableFragment>()!!.requireView().findViewById<RecyclerView>(R.id.recyclerViewTable)!!
        val second = rows.indices.filter { rows[it].type == TableAdapter.Item.Type.HOURLY_ITEM }[1]
        table.scrollToPosition(second)
        idleUntil { table.findViewHolderForAdapterPosition(second) != null }
        table.findViewHolderForAdapterPosition(second)!!.itemView.performClick()
        idleUntil { fragment<HoursDetailContainerFragment>()?.view?.findViewById<ViewPager2>(R.id.hoursDetailViewPager)?.adapter?.itemCount ?: 0 > 0 }
        val pager = fragment<HoursDetailContainerFragment>()!!.requireView().findViewById<ViewPager2>(R.id.hoursDetailViewPager)!!
        assertEquals((rows[second].data as Window240HourlyWithAlert).window240Hourly.dateTime,
            (pager.adapter as HoursDetailAdapter).weatherItems[pager.currentItem].weather.dateTime)
    }

    @Test
    fun fortyFiveDaysAndADayOpensItsSheet() {
        openTab(R.id.d45Nav)
        val days = fragment<Days45Fragment>()!!
        days.requireView().findViewById<android.view.View>(R.id.button_table)!!.performClick()
        val table = days.childFragmentManager.fragments.filterIsInstance<pl.obsalix.pogoda.days.DaysTableFragment>().first()
        idleUntil { table.view?.findViewById<RecyclerView>(R.id.recyclerViewTable)?.adapter?.itemCount ?: 0 > 45 }
        val list = table.requireView().findViewById<RecyclerView>(R.id.recyclerViewTable)!!
        val items = (list.adapter as TableAdapter).items
        assertEquals(45, items.count { it.type == TableAdapter.Item.Type.DAYS_ITEM })

        val tomorrow = items.indexOfFirst { it.type == TableAdapter.Item.Type.DAYS_ITEM } + 1
        list.scrollToPosition(tomorrow)
        idleUntil { list.findViewHolderForAdapterPosition(tomorrow) != null }
        list.findViewHolderForAdapterPosition(tomorrow)!!.itemView.performClick()
        idleUntil { fragment<DaysDetailContainerFragment>()?.view?.findViewById<ViewPager2>(R.id.daysDetailViewPager)?.adapter?.itemCount ?: 0 > 0 }
        val pager = fragment<DaysDetailContainerFragment>()!!.requireView().findViewById<ViewPager2>(R.id.daysDetailViewPager)!!
        val page = (pager.adapter as DaysDetailAdapter).items[pager.currentItem]
        assertEquals(LocalDateTime.now(ZoneId.of("Europe/Warsaw")).toLocalDate().plusDays(1), page.daily.date)
        assertEquals(List(24) { it }, page.hourly.map { it.dateTime.hour })
    }
}
