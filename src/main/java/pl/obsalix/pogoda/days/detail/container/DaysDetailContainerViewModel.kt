/*
 * Loads the forecast for a place and turns it into one list entry per day for a day-detail screen.
 * refresh clears the state to loading, then fetches daily, hourly, alert and air-quality data in
 * parallel and awaits all four. When every response has a value, hours, air quality and
 * overlapping alerts are attached to each day, the reducer stores the list, and the stored
 * selected date is selected again. Otherwise the reducer gets an error. onViewEvent turns user
 * actions into effects and keeps selectedDateTime in sync, so later refreshes reopen the same day.
 */
package pl.obsalix.pogoda.days.detail.container

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.time.LocalDate
import java.time.LocalDateTime
import kotlin.math.abs
import kotlin.math.max
import airquality.AirQuality
import alert.Alert
import com.google.android.gms.internal.measurement.AppHelpers
import app.weather.detail.WeatherItem
import logging.AppLogger
import place.Place
import pl.obsalix.backend.PogodaService
import pl.obsalix.backend.pojo.weather.DetailedDailyWindow
import pl.obsalix.backend.pojo.weather.DetailedWindowData
import pl.obsalix.backend.store.cache.CacheableApiResponse
import pl.obsalix.backend.store.cache.CachedObjectSupplement
import pl.obsalix.pogoda.days.detail.container.DaysDetailReducer.LoadResult
import pl.obsalix.pogoda.days.detail.container.DaysDetailReducer.LoadState
import pl.obsalix.pogoda.days.detail.container.DaysDetailReducer.ViewAction
import pl.obsalix.pogoda.days.detail.container.DaysDetailReducer.ViewEffect
import pl.obsalix.pogoda.days.detail.container.DaysDetailReducer.ViewState
import pl.obsalix.pogoda.mvvm.BaseViewModel
import pl.obsalix.pogoda.utils.extensions.getLocalDate

class DaysDetailContainerViewModel(
    private var selectedDateTime: LocalDateTime?,
) : BaseViewModel<ViewState, ViewEffect, ViewAction>() {

    /**
     * Holds the running load so a new refresh can cancel it before an older result overwrites the
     * newer state.
     */
    private var refreshJob: Job? = null

    public override val onClearedCallback: () -> Unit
        get() {
            return this.automaticRefreshAction
        }

    /**
     * Reloads whichever place the current view state holds; it is exposed through
     * onClearedCallback.
     */
    private val automaticRefreshAction: () -> Unit = {
        AppLogger.log("automaticRefreshAction")
        refresh(viewState.place)
    }

    init {
        observe(PogodaService.places(), PlaceObserver(this))
    }

    fun onViewEvent(viewEvent: ViewAction) {
        this.dispatchViewEvent(viewEvent)
        when (viewEvent) {
            is ViewAction.SelectPosition -> {
                // An out-of-range position, such as 0 on an empty list, returns here without
                // emitting an effect; otherwise the day's date is stored at midnight.
                val datetime = this.viewState.items.getOrNull(viewEvent.position)?.daily?.date?.atStartOfDay() ?: return
                this.selectedDateTime = datetime
                this.viewEffect = ViewEffect.MoveToPosition(
                    viewEvent.position,
                    datetime,
                    this.viewState.place.timezoneId,
                    viewEvent.source
                )
            }

            is ViewAction.AlertClick -> {
                this.viewEffect = ViewEffect.NavigateToAlerts(
                    viewEvent.alerts,
                    viewEvent.alert,
                    this.viewState.place
                )
            }

            ViewAction.Refresh -> {
                refresh(this.viewState.place)
            }

            is ViewAction.Weather24HClick -> {
                this.viewEffect = ViewEffect.NavigateToWeather24H(viewEvent.datetime)
            }
        }
    }

    fun refresh(place: Place) {
        // Clears the previous items and cause, so an earlier failure or list is not shown during
        // the new load.
        this.viewState = ViewState(
            state = LoadState.Loading,
            items = listOf(),
            place = place,
            cause = null,
            supplement = null
        )
        // Falls back to today's midnight in the place's own timezone when no day has been selected
        // yet.
        this.viewEffect = ViewEffect.SetToolbarTitle(
            selectedDateTime ?: place.timezoneId.getLocalDate().atStartOfDay(),
            place.timezoneId
        )
        refreshJob?.cancel()
        refreshJob = viewModelScope.launch {
            val startTime = System.currentTimeMillis()
            // All four requests start before any await, so the total wait is roughly that of the
            // slowest request.
            val daysTask = async { PogodaService.days(place) }
            val hoursTask = async { PogodaService.hours(place) }
            val alertsTask = async { PogodaService.alerts(place) }
            val airQualityTask = async { PogodaService.airQuality(place) }
            val daysResponse: CacheableApiResponse<List<DetailedDailyWindow>?> = daysTask.await()
            val hoursResponse: CacheableApiResponse<List<DetailedWindowData>?> = hoursTask.await()
            val alertsResponse: CacheableApiResponse<List<Alert>?> = alertsTask.await()
            val airQualityResponse: CacheableApiResponse<List<AirQuality>?> = airQualityTask.await()

            val responses = listOf(daysResponse, hoursResponse, alertsResponse, airQualityResponse)
            // Keeps the loading state visible for at least 400 ms
            delay(400 - abs(startTime - System.currentTimeMillis()))

            if (CacheableApiResponse.allHaveValues(responses)) {
                // Updated only on the success path.
                this@DaysDetailContainerViewModel.lastEventTime = System.currentTimeMillis()
                val hours = hoursResponse.value!!
                // A LinkedHashMap keeps each date's hours in the order the service returned them.
                val hoursByDate = LinkedHashMap<LocalDate, MutableList<DetailedWindowData>>()
                for (hour in hours) {
                    val localDate: LocalDate = hour.dateTime.toLocalDate()
                    hoursByDate.getOrPut(localDate) { arrayListOf() }.add(hour)
                }
                val alerts: List<Alert> = alertsResponse.value!!
                val airQualityList: List<AirQuality> = airQualityResponse.value!!
                // toMap keeps the last entry when two readings share a date.
                val airQualityByDate = airQualityList.map { it.dateTime.toLocalDate() to it }.toMap()

                val items = ArrayList<WeatherItem>()
                for (daily in daysResponse.value!!) {
                    val airQuality = airQualityByDate[daily.date]
                    val dailyHours: List<DetailedWindowData> = hoursByDate[daily.date] ?: emptyList()
                    val date = daily.date
                    val dailyAlerts = ArrayList<Alert>()

                    // Alerts whose date range covers this day
                    for (alert in alerts) {
                        val startDate: LocalDate = alert.startDateTime.toLocalDate()
                        val endDate: LocalDate = alert.endDateTime.toLocalDate()
                        // Inclusive on both ends by calendar date, so an alert from Monday 22:00
                        // to Wednesday 06:00 is attached to Monday, Tuesday and Wednesday.
                        if (date >= startDate && date <= endDate) {
                            dailyAlerts.add(alert)
                        }
                    }

                    items.add(
                        WeatherItem(
                            daily,
                            place,
                            airQuality,
                            dailyHours,
                            dailyAlerts.sortedWith(LevelComparator())
                        )
                    )
                }

                // Only the first response carrying a supplement is reported, even if several do.
                val supplementedResponse = responses.firstOrNull {
                    it.hasSupplement
                }
                val cachedObjectSupplement = if (supplementedResponse != null) {
                    val cause = supplementedResponse.cause!!
                    AppHelpers.logWarning("Supplement", cause)
                    CachedObjectSupplement(
                        supplementedResponse.time!!,
                        cause
                    )
                } else null

                this@DaysDetailContainerViewModel.viewState = DaysDetailReducer.reduce(
                    viewState,
                    LoadResult.LoadedSuccessful(items, place, cachedObjectSupplement)
                )
                // Finds the index of the day matching the stored selection; with days Mon, Tue,
                // Wed and Tue selected, the loop gives 1, while a null or absent date gives -1.
                val selectedDate = selectedDateTime?.toLocalDate()
                val itemIterator = items.iterator()
                var selectedIndex = 0
                while (true) {
                    if (!itemIterator.hasNext()) {
                        selectedIndex = -1
                        break
                    } else if (itemIterator.next().daily.date == selectedDate) {
                        break
                    } else {
                        selectedIndex++
                    }
                }

                // -1 is clamped to 0, so the first day is selected; going through onViewEvent
                // updates selectedDateTime and emits MoveToPosition.
                onViewEvent(ViewAction.SelectPosition(max(selectedIndex, 0), null))
            } else {
                // Any response without a value sends the whole screen to the error state, using
                // the first cause found among the four responses.
                this@DaysDetailContainerViewModel.viewState = DaysDetailReducer.reduce(
                    viewState,
                    LoadResult.LoadedError(CacheableApiResponse.findFirstCause(responses)!!)
                )
            }
        }
    }
}
