/*
 * Loads an indicator's condition and weather for the current place and reduces the result into
 * view state, keeping its favorite flag in step with the favorites store. Construction registers
 * IndicatorObserver with kind 0, which sets favoritesId and then calls refresh. Because refresh
 * reads favoritesId, that observer must deliver once before any Refresh click, or the lateinit
 * read throws. Click events are dispatched first and then mapped to navigation effects, a favorite
 * toggle or a reload.
 */
package pl.obsalix.pogoda.indicator

import androidx.lifecycle.viewModelScope
import kotlin.math.abs
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import pl.obsalix.backend.PogodaService
import pl.obsalix.backend.pojo.indicator.IndicatorWithCondition
import pl.obsalix.pogoda.mvvm.BaseViewModel

class IndicatorViewModel(val indicator: IndicatorWithCondition) : BaseViewModel<IndicatorStateMapper.ViewState, IndicatorStateMapper.NavigationEvent, IndicatorStateMapper.ClickEvent>() {

    init {
        observe(PogodaService.favoriteIndicatorsStore.favorites, IndicatorObserver(this, 0))
    }

    lateinit var favoritesId: Set<Long>

    fun onViewEvent(viewEvent: IndicatorStateMapper.ClickEvent) {
        // Every event goes to dispatchViewEvent before it is handled here, even one that no branch
        // below matches.
        dispatchViewEvent(viewEvent)

        if (viewEvent == IndicatorStateMapper.ClickEvent.Retry) {
            viewEffect = IndicatorStateMapper.NavigationEvent.Back
        } else if (viewEvent == IndicatorStateMapper.ClickEvent.Close) {
            // user wants to like/dislike an indicator
            if (viewState.isFavorite) {
                PogodaService.removeFavorite(indicator = viewState.indicator.indicator)
            } else {
                PogodaService.addFavorite(indicator = viewState.indicator.indicator)
            }
        } else if (viewEvent is IndicatorStateMapper.ClickEvent.WeatherClick) {
            viewEffect = IndicatorStateMapper.NavigationEvent.NavigateToWeather(viewEvent.weather)
        } else if (viewEvent == IndicatorStateMapper.ClickEvent.Refresh) {
            refresh()
        }
    }

    fun refresh() {
        // The current place must be non-null, or the !! below throws before any loading starts.
        val place = PogodaService.currentPlace()
        viewState = IndicatorStateMapper.ViewState(
            state = IndicatorStateMapper.LoadState.Loading,
            indicator = indicator,
            indicatorSupplement = null,
            cause = null,
            isFavorite = favoritesId.contains(indicator.indicator.id),
            place = place!!,
            weather = emptyList()
        )
        viewModelScope.launch {
            val startTime = System.currentTimeMillis()
            // Both requests start before either await, so they run concurrently.
            val conditionResponse =
                async { PogodaService.fetchCondition(place, indicator.indicator) }
            val weatherResponse = async { PogodaService.fetchWeather(place, indicator.indicator) }

            val conResult = conditionResponse.await()
            val weaResult = weatherResponse.await()

            // wait out whatever is left of 300 ms since the start
            val diff = 300 - abs(startTime - System.currentTimeMillis())
            // Example: if the fetches took 120 ms, diff is 180 and the coroutine waits 180 ms; if
            // they took 450 ms, diff is -150 and delay returns at once.
            delay(diff)
            // Success needs the forecast (fresh or cached) and the condition, unless the place
            // simply has none. On failure the condition's cause wins over the weather's, while
            // for the supplement the weather's wins.
            val loadResult =
                IndicatorStateMapper.reduce(
                    viewState,
                    if (weaResult.value != null && (conResult.value != null || conResult.isSuccess)) IndicatorStateMapper.LoadResult.LoadedSuccessful(
                        weather = weaResult.value!!,
                        indicator = IndicatorWithCondition(
                            indicator = indicator.indicator,
                            condition = conResult.value
                        ),
                        indicatorSupplement = (weaResult.toSupplement() ?: conResult.toSupplement()),
                        isFavorite = favoritesId.contains(indicator.indicator.id),
                        place = place
                    ) else  IndicatorStateMapper.LoadResult.LoadedError(
                        cause = conResult.cause ?: weaResult.cause!!
                    )
                )
            viewState = loadResult
        }
    }
}
