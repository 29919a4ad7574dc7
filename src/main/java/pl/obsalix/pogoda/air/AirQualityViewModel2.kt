/*
 * Drives the air-quality sheet. Each refresh publishes a Loading state for the current place,
 * fetches pollution data in a coroutine, and then publishes an error, no-data or loaded state
 * built through AirQualityStateReducer. Every screen event from the view is dispatched first. Some
 * events are then mapped to one-off view actions (collapse, help, Airly site) and Refresh starts
 * another refresh. A refresh runs at construction, and a newer refresh cancels the pending one.
 */
package pl.obsalix.pogoda.air

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import logging.AppLogger
import pl.obsalix.backend.PogodaService
import pl.obsalix.pogoda.home.LocationData
import pl.obsalix.pogoda.mvvm.BaseViewModel
import kotlin.math.absoluteValue

class AirQualityViewModel2 : BaseViewModel<AirQualityStateReducer.ViewState, AirQualityStateReducer.ViewAction, AirQualityStateReducer.ScreenEvent>() {

    private val automaticRefreshAction = {
        AppLogger.instance.log("automaticRefreshAction")
        refresh()
    }
    private var refreshJob: Job? = null

    init {
        refresh()
    }

    override val onClearedCallback: (() -> Unit) = automaticRefreshAction

    /**
     * Every event is dispatched first; only CloseClicked, HelpClicked, AirlyIconClicked and
     * Refresh lead to anything further here.
     */
    fun onViewEvent(viewEvent: AirQualityStateReducer.ScreenEvent) {
        dispatchViewEvent(viewEvent)
        if (viewEvent == AirQualityStateReducer.ScreenEvent.CloseClicked) {
            setViewEffect(AirQualityStateReducer.ViewAction.CollapseSheet)
        } else if (viewEvent == AirQualityStateReducer.ScreenEvent.HelpClicked) {
            setViewEffect(AirQualityStateReducer.ViewAction.OpenHelp)
        } else if (viewEvent == AirQualityStateReducer.ScreenEvent.AirlyIconClicked) {
            setViewEffect(AirQualityStateReducer.ViewAction.OpenAirlySite)
        } else if (viewEvent == AirQualityStateReducer.ScreenEvent.Refresh) {
            refresh()
        }
    }

    /**
     * Returns without touching state when there is no current place, so the previous state stays
     * on screen.
     */
    fun refresh() {
        val place = PogodaService.getCurrentPlace() ?: return
        val loc = LocationData(place.city)

        setViewState(
            AirQualityStateReducer.ViewState(
                state = AirQualityStateReducer.ViewState.State.Loading,
                airQualityData = emptyList(),
                locationData = loc,
                pmData = PMData(emptyList()),
                supplement = null,
                cause = null
            )
        )

        // Cancelling the previous job keeps an older, slower fetch from overwriting this newer
        // one's state.
        refreshJob?.cancel()
        refreshJob = viewModelScope.launch {
            val startTime = System.currentTimeMillis()
            val data = PogodaService.getCurrentPollution(place)
            // Keep the loading state for at least 400 ms in total.
            val remainingTime = 400 - (startTime - System.currentTimeMillis()).absoluteValue
            // A fetch taking 150 ms waits 250 ms more; one slower than 400 ms gives a negative
            // delay, which returns at once.
            delay(remainingTime)
            lastEventTime = System.currentTimeMillis()

            // A null value counts as failure, and its cause goes to the reducer.
            if (data.value == null) {
                // error
                setViewState(AirQualityStateReducer.reduce(viewState,
                    AirQualityStateReducer.PartialStateChange.LoadedError(data.cause!!)))
                return@launch
            }

            val aq = data.value!!

            // An empty CAQI list takes the no-data path, and PM values are not read.
            if (aq.caqi.isEmpty()) {
                // no data
                setViewState(AirQualityStateReducer.reduce(viewState,
                    AirQualityStateReducer.PartialStateChange.NoDataChange))
            } else {
                val supplement = data.toSupplement()

                // Levels are listed as PM10, PM2.5 and PM1, each with its norm percentage, which
                // PMLevel allows to be null, and its raw value.
                val pmData = PMData(listOf(
                    PMLevel(PmType.PM_10, aq.pm10.normPercent, aq.pm10.value),
                    PMLevel(PmType.PM_2_5, aq.pm25.normPercent, aq.pm25.value),
                    PMLevel(PmType.PM_1, aq.pm1.normPercent, aq.pm1.value)
                ))

                setViewState(AirQualityStateReducer.reduce(viewState,
                    AirQualityStateReducer.PartialStateChange.LoadedSuccessful(
                        airQualityData = aq.caqi, locationData = loc, pmData = pmData, supplement = supplement)))
            }
        }
    }

}
