/*
 * Drives the 45-day weather screen: view events are passed on and turned into navigation or detail
 * actions, and a refresh loads weather and alerts for a place. refresh resets the state to
 * Loading, runs both fetches at once, waits so loading lasts at least 250 ms, then reduces the
 * outcome into the view state. Only the latest refresh job is kept, and RefreshRequested reuses
 * the place stored by an earlier refresh call.
 */
package pl.obsalix.pogoda.days

import alert.Alert
import androidx.lifecycle.viewModelScope
import kotlin.math.abs
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import logging.AppLogger
import pl.obsalix.backend.PogodaService
import pl.obsalix.backend.pojo.weather.DetailedDailyWindow
import pl.obsalix.backend.store.cache.CacheableApiResponse.CacheableResponseUtils
import pl.obsalix.pogoda.days.Weather45Reducer.LoadResult
import pl.obsalix.pogoda.days.Weather45Reducer.LoadState
import pl.obsalix.pogoda.days.Weather45Reducer.ViewAction
import pl.obsalix.pogoda.days.Weather45Reducer.ViewEvent
import pl.obsalix.pogoda.days.Weather45Reducer.ViewState
import pl.obsalix.pogoda.ObserverAdapter
import pl.obsalix.pogoda.mvvm.BaseViewModel
import place.Place
import app.tabs.Tab

class Weather45ViewModel : BaseViewModel<ViewState, ViewAction, ViewEvent>() {

    /**
     * The running load; a new refresh cancels it so an older fetch cannot overwrite a newer
     * result.
     */
    private var refreshJob: Job? = null

    init {
        observe(PogodaService.observableData(), ObserverAdapter(this, 1))
    }

    override val onClearedCallback: () -> Unit = {
        AppLogger.log("automaticRefreshAction")
        viewState.place?.let { refresh(it) }
    }


    fun onViewEvent(viewEvent: ViewEvent) {
        dispatchViewEvent(viewEvent)
        when (viewEvent) {
            is ViewEvent.TabSelected -> setViewEffect(ViewAction.NavigateToTab(viewEvent.selected))
            is ViewEvent.ItemSelected ->
                setViewEffect(ViewAction.ShowDetailedWeather(viewEvent.selectedDateTime))
            // Needs a place already set by a prior refresh(place) call.
            ViewEvent.RefreshRequested -> refresh(viewState.place!!)
        }
    }

    fun refresh(place: Place) {

        // Starts from a fresh state with the default tab, empty weather and no cause or
        // supplement, so nothing from the previous load stays visible.
        setViewState(ViewState(LoadState.Loading, Tab.DEFAULT, WeatherForDays45.EMPTY, place, null, null))

        refreshJob?.cancel()
        refreshJob = viewModelScope.launch {
            val executionTime = System.currentTimeMillis()
            // Both fetches start before either is awaited, so they run concurrently.
            val weatherChan = async { PogodaService.fetchWeather(place) }
            val alertsChan = async { PogodaService.fetchAlerts(place) }
            val one = weatherChan.await()
            val two = alertsChan.await()
            val responses = listOf(one, two)
            // wait until at least 250 ms have passed since the loading started
            val remainingDelay = 250L - abs(executionTime - System.currentTimeMillis())
            // For example, fetches taking 100 ms leave 150 ms of waiting; fetches taking 400 ms
            // give -150, and delay returns at once for values that are not positive.
            delay(remainingDelay)
            if (CacheableResponseUtils.allHaveValues(responses)) {
                lastEventTime = System.currentTimeMillis()
                val weatherForDays45 = WeatherForDays45(
                    one.value!! as List<DetailedDailyWindow>,
                    two.value!! as List<Alert>,
                    place
                )

                val supplement = CacheableResponseUtils.findSupplement(responses)
                setViewState(Weather45Reducer.reduce(viewState, LoadResult.LoadedSuccessful(weatherForDays45, supplement)))
            } else {
                setViewState(
                    Weather45Reducer.reduce(
                        viewState,
                        LoadResult.LoadedError(CacheableResponseUtils.findFirstCause(responses)!!)
                    )
                )
            }
        }

    }


}
