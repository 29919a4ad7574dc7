/*
 * Loads the hourly forecast, sun and moon times and alerts for a place at the same time, then
 * passes a success or error result through HoursReducer to build the next ViewState. Each refresh
 * first shows a Loading state with empty data and cancels the previous load, so only the newest
 * load writes the final state. UI actions are dispatched first, then become navigation effects or
 * a refresh. The place LiveData from PogodaService is observed from construction on.
 */
package pl.obsalix.pogoda.hours

import alert.Alert
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import logging.AppLogger
import place.Place
import pl.obsalix.backend.PogodaService
import pl.obsalix.backend.pojo.weather.DetailedWindowData
import pl.obsalix.backend.pojo.weather.SunMoonSetRise
import pl.obsalix.backend.store.cache.CacheableApiResponse.CacheableResponseUtils
import pl.obsalix.pogoda.hours.HoursReducer.LoadResult
import pl.obsalix.pogoda.hours.HoursReducer.LoadState
import pl.obsalix.pogoda.hours.HoursReducer.NavigationEvent
import pl.obsalix.pogoda.hours.HoursReducer.UserAction
import pl.obsalix.pogoda.hours.HoursReducer.ViewState
import pl.obsalix.pogoda.mvvm.BaseViewModel
import app.tabs.Tab
import java.time.LocalDate
import kotlin.math.abs

/**
 * ViewModel for the hourly weather screen.
 * Fetches hourly data, sun/moon times and alerts in parallel.
 */
class Weather240ViewModel : BaseViewModel<ViewState, NavigationEvent, UserAction>() {

    /**
     * Holds the running load so the next refresh can cancel it; without this, an older, slower
     * load could finish last and overwrite newer state.
     */
    private var refreshJob: Job? = null

    /**
     * Reloads whatever place the current state holds and does nothing when no place is set yet.
     */
    private val automaticRefreshAction: () -> Unit = {
        AppLogger.log("automaticRefreshAction")
        viewState.place?.let { refresh(it) }
    }

    /**
     * Handle user actions from the UI layer.
     */
    fun handleViewEvent(viewEvent: UserAction) {
        dispatchViewEvent(viewEvent)

        // Handle event
        when (viewEvent) {
            is UserAction.TabSelected -> {
                setViewEffect(NavigationEvent.NavigateToTab(viewEvent.selected))
            }
            is UserAction.ItemSelected -> {
                setViewEffect(NavigationEvent.ShowDetailedWeather(viewEvent.selectedDateTime))
            }
            // Assumes a place is already in the state; the !! throws if Refresh arrives before any
            // place was set.
            UserAction.Refresh -> refresh(viewState.place!!)
        }
    }

    init {
        observe(PogodaService.getPlaceLiveData(), ListObserver(this, 0))
    }

    fun refresh(place: Place) {
        // Resets the state before loading, so the UI shows Loading with empty data instead of the
        // previous place's forecast.
        setViewState(ViewState(LoadState.Loading, Tab.DEFAULT, WeatherForHours240.EMPTY, place, null, null))

        refreshJob?.cancel()
        refreshJob = viewModelScope.launch {
            val startTime = System.currentTimeMillis()
            // All three requests start before any await, so the total wait is roughly that of the
            // slowest one.
            val resultHours = async { PogodaService.fetchH1(place) }
            val resultSunMoon = async { PogodaService.fetchSunMoon(place) }
            val resultAlerts = async { PogodaService.fetchAlerts(place) }

            val results = listOf(resultHours.await(), resultSunMoon.await(), resultAlerts.await())
            // For example, a 100 ms load gives delay(150), while a 400 ms load gives delay(-150),
            // which returns at once.
            val tookTime = System.currentTimeMillis() - startTime
            // Keep the loading state visible for at least 250 ms
            delay(250L - abs(tookTime))
            // The casts below rely on the order of the list built above: index 0 holds the hours,
            // 1 the sun and moon times, and 2 the alerts.
            if (CacheableResponseUtils.allHaveValues(results)) {
                lastEventTime = System.currentTimeMillis()

                @Suppress("UNCHECKED_CAST")
                val weatherForHours240 = WeatherForHours240(
                    hours1 = (results[0].value!! as List<DetailedWindowData>),
                    sunMoon = (results[1].value!! as Map<LocalDate, SunMoonSetRise>),
                    alerts = (results[2].value!! as List<Alert>),
                    place = place
                )

                // Use reducer to transform state
                val supplement = CacheableResponseUtils.findSupplement(results)
                val newState = HoursReducer.reduce(
                    viewState,
                    LoadResult.LoadedSuccessful(weatherForHours240, supplement)
                )

                setViewState(newState)
            } else {

                // Use reducer for error state
                val currentState = viewState
                // Assumes that when some value is missing, at least one response carries a cause;
                // otherwise the !! throws inside the coroutine.
                val errorCause = CacheableResponseUtils.findFirstCause(results)!!
                val newState = HoursReducer.reduce(
                    currentState,
                    LoadResult.LoadedError(errorCause)
                )
                setViewState(newState)
            }
        }
    }

    override val onClearedCallback: () -> Unit
        get() {
            return automaticRefreshAction
        }

}
