/*
 * Runs the indicators tab end to end against a WeatherServer. Once the tab loads, every tile must
 * carry a condition and none may be a favourite. The test reads the section headers, makes the
 * last tile a favourite and checks it on home's grid. It then removes the favourite and opens that
 * indicator's detail with its daily scores. View-model state is read inside runCatching, so any
 * throw while a screen is still being set up counts as not ready.
 */
package pl.obsalix.pogoda.indicators

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import indicators.IndicatorData
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pl.obsalix.pogoda.R
import pl.obsalix.pogoda.StartRunner
import pl.obsalix.pogoda.home.HomeFragment
import pl.obsalix.pogoda.indicator.IndicatorFragment
import pl.obsalix.pogoda.indicator.IndicatorStateMapper
import pl.obsalix.pogoda.indicator.IndicatorWeather
import server.WeatherServer

@RunWith(RobolectricTestRunner::class)
class IndicatorsScreenTest {
    private val server = WeatherServer.start()

    @After
    fun stop() = server.stop(0)

    /**
     * Keeps only the indicator tiles, dropping headers and other item types.
     */
    private fun tiles(vm: IndicatorsViewModel) =
        vm.viewState.indicators.mapNotNull { it.data as? IndicatorData }

    @Test
    fun theTabListsTodaysConditionsAFavouriteMovesToTheTopAndShowsOnHomeAndAnIndicatorOpensItsDailyScores() {
        val activity = StartRunner.startApp()
        activity.findViewById<View>(R.id.indicatorsNav)!!.performClick()
        StartRunner.idleUntil {
            StartRunner.find<IndicatorsFragment>(activity)?.let {
                runCatching { it.viewModel.viewState.state == IndicatorItems.LoadState.Loaded }.getOrDefault(false)
            } == true
        }
        val vm = StartRunner.find<IndicatorsFragment>(activity)!!.viewModel

        assertTrue(tiles(vm).isNotEmpty() && tiles(vm).all { it.indicator.condition != null && !it.favorite })
        // The section headers read the data set's categories.
        val list = StartRunner.find<IndicatorsFragment>(activity)!!.requireView().findViewById<RecyclerView>(R.id.recycleView)!!
        // Each header position is scrolled into view and idled so it gets a bound holder; the
        // holder's item view is cast to TextView, so that header's text is read.
        val headers = (0 until list.adapter!!.itemCount).filter { list.adapter!!.getItemViewType(it) == IndicatorListItem.ItemType.Header.ordinal }
            .map { list.scrollToPosition(it); StartRunner.idle(1); (list.findViewHolderForAdapterPosition(it)!!.itemView as TextView).text.toString() }
        // Headers must follow the data set's categories in this order.
        assertEquals(listOf("Aktywność", "Styl życia", "Zdrowie"), headers)
        val last = tiles(vm).last().indicator
        // After this the favourite must lead the list as its first tile.
        vm.handleViewEvent(IndicatorItems.ListEvent.FavoriteAdd(last))
        StartRunner.idleUntil { tiles(vm).first().favorite }
        assertEquals(last.indicator.id, tiles(vm).first().indicator.indicator.id)
        // The favourite shows on home's grid too.
        activity.findViewById<View>(R.id.homeNav)!!.performClick()
        // Home loads its own view model, so the test polls until the new favourite appears on
        // home's grid.
        StartRunner.idleUntil {
            StartRunner.find<HomeFragment>(activity)?.let { home ->
                runCatching { home.viewModel.viewState.indicators.any { (it.data as? IndicatorData)?.indicator?.indicator?.id == last.indicator.id } }
                    .getOrDefault(false)
            } == true
        }
        assertTrue(StartRunner.find<HomeFragment>(activity)!!.viewModel.viewState.indicators
            .any { (it.data as? IndicatorData)?.let { tile -> tile.favorite && tile.indicator.indicator.id == last.indicator.id } == true })
        // Back on the indicators tab before removing, so the removal goes through the tab's view
        // model.
        activity.findViewById<View>(R.id.indicatorsNav)!!.performClick()
        StartRunner.idle(1)
        vm.handleViewEvent(IndicatorItems.ListEvent.FavoriteRemove(last))
        StartRunner.idleUntil { tiles(vm).none { it.favorite } }
        // With no favourites left, index 1 holds the EmptyFavorite placeholder.
        assertEquals(IndicatorListItem.ItemType.EmptyFavorite, vm.viewState.indicators[1].type)

        // The click opens IndicatorFragment; the test waits until that fragment's state reads
        // Loaded.
        vm.handleViewEvent(IndicatorItems.ListEvent.IndicatorClick(last))
        StartRunner.idleUntil {
            StartRunner.find<IndicatorFragment>(activity)?.let {
                runCatching { it.viewModel.viewState.state }.getOrNull() == IndicatorStateMapper.LoadState.Loaded
            } == true
        }
        val detail = StartRunner.find<IndicatorFragment>(activity)!!.viewModel
        val days = detail.viewState.weather.mapNotNull { it.data as? IndicatorWeather }
        // More than one day of scores, each with a non-blank condition label.
        assertTrue(days.size > 1)
        assertTrue(days.all { it.conditionLabel.isNotBlank() })
    }
}
