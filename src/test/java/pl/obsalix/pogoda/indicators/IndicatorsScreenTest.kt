package pl.obsalix.pogoda.indicators

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import indicators.IndicatorData
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import pl.obsalix.backend.PogodaService
import pl.obsalix.pogoda.air.idleUntil
import pl.obsalix.pogoda.air.startServiceWithWarsaw
import pl.obsalix.pogoda.indicator.IndicatorStateMapper
import pl.obsalix.pogoda.indicator.IndicatorViewModel
import pl.obsalix.pogoda.indicator.IndicatorWeather
import pl.obsalix.pogoda.mvvm.BaseViewModel
import server.WeatherServer

/** Binds the view model's LiveData the way MviFragment does for a shown screen. */
@Suppress("UNCHECKED_CAST")
fun BaseViewModel<*, *, *>.bindAsScreen() {
    stateLiveData.observeForever(Observer { })
    observers.forEach { (ld, observer) -> (ld as LiveData<Any?>).observeForever(observer as Observer<Any?>) }
}

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class IndicatorsScreenTest {
    private val server = WeatherServer.start()

    @After
    fun stop() = server.stop(0)

    private fun tiles(vm: IndicatorsViewModel) =
        vm.viewState.indicators.mapNotNull { it.data as? IndicatorData }

    @Test
    fun listShowsTodaysConditionsAndAFavouriteMovesToTheTop() {
        startServiceWithWarsaw()
        PogodaService.install()
        idleUntil { PogodaService.getIndicators().isNotEmpty() }
        val vm = IndicatorsViewModel().apply { bindAsScreen() }
        idleUntil { vm.viewState.state == IndicatorItems.LoadState.Loaded }

        assertTrue(tiles(vm).isNotEmpty() && tiles(vm).all { it.indicator.condition != null && !it.favorite })
        val last = tiles(vm).last().indicator
        vm.handleViewEvent(IndicatorItems.ListEvent.FavoriteAdd(last))
        idleUntil { tiles(vm).first().favorite }
        assertEquals(last.indicator.id, tiles(vm).first().indicator.indicator.id)

        vm.handleViewEvent(IndicatorItems.ListEvent.FavoriteRemove(last))
        idleUntil { tiles(vm).none { it.favorite } }
        assertEquals(IndicatorListItem.ItemType.EmptyFavorite, vm.viewState.indicators[1].type)
    }

    @Test
    fun detailShowsTheDailyScoresWithLevelTexts() {
        startServiceWithWarsaw()
        PogodaService.install()
        idleUntil { PogodaService.getIndicators().isNotEmpty() }
        val indicator = pl.obsalix.backend.pojo.indicator.IndicatorWithCondition(PogodaService.getIndicators().first(), null)
        val vm = IndicatorViewModel(indicator).apply { bindAsScreen() }
        idleUntil { runCatching { vm.viewState.state }.getOrNull() == IndicatorStateMapper.LoadState.Loaded }

        val days = vm.viewState.weather.mapNotNull { it.data as? IndicatorWeather }
        assertTrue(days.size > 1)
        assertTrue(days.all { it.conditionLabel.isNotBlank() })
    }
}
