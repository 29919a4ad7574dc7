/*
 * Loads the hourly detail screen for a place. refresh starts three requests at once (weather
 * windows, alerts and air quality) and waits for all of them. It then builds one HourItem per
 * weather window, pairing it with that hour's air quality reading and its active alerts sorted
 * highest level first. Load results pass through HoursDetailReducer into the view state.
 * handleViewEvent turns a selected position into a scroll effect and remembers the selected time
 * for later refreshes.
 */
package pl.obsalix.pogoda.hours.detail.container

import androidx.lifecycle.viewModelScope
import com.google.android.gms.internal.measurement.AppHelpers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import pl.obsalix.backend.PogodaService
import place.Place
import pl.obsalix.backend.store.cache.CacheableApiResponse
import pl.obsalix.backend.store.cache.CachedObjectSupplement
import pl.obsalix.pogoda.hours.detail.container.HoursDetailReducer.Effect
import pl.obsalix.pogoda.hours.detail.container.HoursDetailReducer.Event
import pl.obsalix.pogoda.hours.detail.container.HoursDetailReducer.LoadResult
import pl.obsalix.pogoda.hours.detail.container.HoursDetailReducer.LoadState
import pl.obsalix.pogoda.hours.detail.container.HoursDetailReducer.ViewState
import pl.obsalix.pogoda.hours.detail.item.HourItem
import pl.obsalix.pogoda.ObserverAdapter
import pl.obsalix.pogoda.mvvm.BaseViewModel
import logging.AppLogger
import pl.obsalix.pogoda.utils.extensions.getLocalDateTime
import java.time.LocalDateTime
import kotlin.math.abs
import kotlin.math.max

/**
 * A null selectedDateTime means the current hour in the place's timezone is used. forceRefresh
 * picks refreshWeatherWindows over getWeatherWindows on every refresh.
 */
class HoursDetailContainerViewModel(
    private var selectedDateTime: LocalDateTime?,
    private val forceRefresh: Boolean
) : BaseViewModel<ViewState, Effect, Event>() {

    /**
     * Holds the running load so a new refresh cancels it first, and only the latest load writes
     * state.
     */
    private var refreshJob: Job? = null

    /**
     * Reloads whatever place is in the view state at the moment it runs.
     */
    private val automaticRefreshAction: () -> Unit = {
        AppLogger.debug("automaticRefreshAction")
        refresh(viewState.place)
    }

    init {
        observe(PogodaService.placesLiveData, ObserverAdapter(this, 2))
    }

    override val onClearedCallback: () -> Unit
        get() = automaticRefreshAction

    /**
     * The event is passed to dispatchViewEvent before being matched here. Events matching none of
     * the branches get no further action in this method.
     */
    fun handleViewEvent(event: Event) {
        dispatchViewEvent(event)
        when {
            event is Event.SelectPosition -> {
                // Throws IndexOutOfBoundsException if the position is outside the loaded items,
                // for example while the state is Loading with an empty list.
                val newDateTime = viewState.items[event.position].weather.dateTime
                selectedDateTime = newDateTime
                setViewEffect(Effect.MoveToPosition(
                    event.position,
                    newDateTime,
                    viewState.place.timezoneId,
                    event.source
                ))
            }
            event is Event.AlertClick -> {
                setViewEffect(Effect.NavigateToAlerts(event.alerts, event.alert, viewState.place))
            }
            event == Event.Reset -> {
                refresh(viewState.place)
            }
        }
    }

    internal fun refresh(place: Place) {
        // The previous list is dropped at once, so the screen shows Loading with no items until
        // the new load ends.
        setViewState(ViewState(LoadState.Loading, emptyList(), place, null, null))
        // Example: with no selection and a local time of 14:37:12 in the place's timezone, the
        // title uses 14:00:00.
        val scrollToTime = selectedDateTime?: place.timezoneId.getLocalDateTime().withMinute(0).withSecond(0).withNano(0)
        setViewEffect(Effect.SetToolbarTitle(scrollToTime, place.timezoneId))
        refreshJob?.cancel()
        refreshJob = viewModelScope.launch {
            val timeBefore = System.currentTimeMillis()
            val weatherTask = async { if (forceRefresh) PogodaService.refreshWeatherWindows(place) else PogodaService.getWeatherWindows(place) }
            val alertsTask = async { PogodaService.getAlerts(place) }
            val airQualityTask = async { PogodaService.getAirQuality(place) }
            val windowsResp = weatherTask.await()
            val alertResp = alertsTask.await()
            val aqResp = airQualityTask.await()
            val responses = listOf(windowsResp, alertResp, aqResp)
            val timeAfter = System.currentTimeMillis()
            // Wait until at least 400 ms have passed since the loading started
            delay(400- abs(timeBefore - timeAfter))
            if (CacheableApiResponse.CacheableResponseUtils.allHaveValues(responses)) {
                lastEventTime = System.currentTimeMillis()
                val windows = windowsResp.value!!
                val alerts = alertResp.value!!
                // Keyed by dateTime. If two readings share a time the later one wins, and an hour
                // with no reading gets null.
                val aqs = aqResp.value!!.associateBy { it.dateTime }

                val items = windows.map {
                    val dateTime = it.dateTime
                    HourItem(
                        it,
                        place,
                        aqs[dateTime],
                        alerts.filter { alert -> dateTime >= alert.startDateTime && dateTime < alert.endDateTime }
                            .sortedWith(HoursComparator())
                    )
                }
                // Only the first response flagged with a supplement is reported, checked in the
                // order weather, alerts, air quality. Its cause and time must be non-null here.
                val supplementResp = responses.firstOrNull { it.hasSupplement }
                val supplement = supplementResp?.let {
                    val supplementCause = it.cause!!
                    AppHelpers.logWarning("Supplement", supplementCause)
                    CachedObjectSupplement(it.time!!, supplementCause)
                }
                setViewState(HoursDetailReducer.reduce(viewState, LoadResult.LoadedSuccessful(items, place, supplement)))
                // If selectedDateTime is null or matches no window, indexOfFirst gives -1 and max
                // turns that into the first item.
                val initialIndex = items.indexOfFirst { it.weather.dateTime == selectedDateTime }
                handleViewEvent(Event.SelectPosition(max(initialIndex, 0), null))
            } else {
                // Expects at least one failed response to carry a cause, otherwise the !! throws.
                val errorCause = CacheableApiResponse.CacheableResponseUtils.findFirstCause(responses)!!
                setViewState(HoursDetailReducer.reduce(viewState, LoadResult.LoadedError(errorCause)))
            }
        }
    }
}
