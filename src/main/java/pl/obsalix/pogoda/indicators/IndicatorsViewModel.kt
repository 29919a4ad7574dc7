/*
 * Holds the indicators screen state: it waits for the favourite ids and the current place, then
 * lists all indicators and fetches their conditions for that place. Favourites arrive through
 * IndicatorsListObserver and places through PlaceObserver, both registered in init. A place that
 * arrives before the favourites is parked in pendingPlace and replayed by the favourites observer.
 * A reload may first publish a Loading state with empty conditions; then a coroutine fills in the
 * conditions or publishes an Error state.
 */
package pl.obsalix.pogoda.indicators

import androidx.lifecycle.viewModelScope
import kotlin.math.abs
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import pl.obsalix.backend.PogodaService
import pl.obsalix.backend.pojo.indicator.IndicatorCondition
import pl.obsalix.backend.pojo.indicator.IndicatorWithCondition
import pl.obsalix.pogoda.indicators.IndicatorItems.ListEvent
import pl.obsalix.pogoda.indicators.IndicatorItems.NavigationEvent
import pl.obsalix.pogoda.indicators.IndicatorItems.ViewState
import pl.obsalix.pogoda.mvvm.BaseViewModel
import place.Place
import logging.AppLogger

class IndicatorsViewModel : BaseViewModel<ViewState, NavigationEvent, ListEvent>() {

    /**
     * Stays null until the first favourites update; while it is null, setPlace defers and the
     * refresh paths log an error instead of loading.
     */
    var favoriteIds: Set<Long>? = null
    private var selectedPlace: Place? = null

    var indicators: List<IndicatorWithCondition>? = null
    /**
     * True while the list shows indicators without conditions; it is passed on to
     * IndicatorItems.buildItemsData.
     */
    var conditionsPending: Boolean = true

    /**
     * Holds the running conditions fetch; a new reload cancels it so an older result cannot
     * overwrite a newer place.
     */
    private var loadJob: Job? = null

    var pendingPlace: Place? = null

    private val automaticRefreshAction: () -> Unit = {
        AppLogger.log("automaticRefreshAction")
        if (favoriteIds != null) {
            reloadIndicators(true, favoriteIds!!)
        } else {
            AppLogger.logError("IndicatorsViewModel automaticRefreshAction favoritesId == null")
        }
    }

    init {
        observe(
            PogodaService.favoriteIndicatorsStore.favoritesLiveData,
            IndicatorsListObserver(this, 0)
        )

        observe(
            PogodaService.placeLiveData(),
            PlaceObserver(this)
        )
    }

    fun setPlace(place: Place?) {
        if (favoriteIds != null) {
            pendingPlace = null
            var downloadCondition = false
            // A new place id clears the list and downloads it again; the same id, including null
            // to null, only refetches conditions without resetting to Loading.
            if (place?.id != selectedPlace?.id) {
                selectedPlace = place
                downloadCondition = true
            }
            reloadIndicators(downloadCondition, favoriteIds!!)
        } else {
            pendingPlace = place
        }
    }

    override val onClearedCallback: () -> Unit get() = automaticRefreshAction

    fun handleViewEvent(event: ListEvent) {
        dispatchViewEvent(event)
        when (event) {
            is ListEvent.FavoriteAdd -> {
                PogodaService.addFavorite(event.item.indicator)
            }
            is ListEvent.FavoriteRemove -> {
                PogodaService.removeFavorite(event.item.indicator)
            }
            is ListEvent.IndicatorClick -> {
                val singleLiveEvent = NavigationEvent.NavigateToIndicator(event.indicator)
                setViewEffect(singleLiveEvent)
            }
            is ListEvent.NoOpEvent -> {
                // A refresh rebuilds the list in the Loading state and refetches conditions, but
                // only if the favourites are known.
                if (favoriteIds != null) {
                    reloadIndicators(true, favoriteIds!!)
                } else {
                    AppLogger.logError("IndicatorsViewModel process refresh favoritesId == null")
                }
            }
        }
    }

    private fun reloadIndicators(refreshList: Boolean, favoritesId: Set<Long>) {
        // This local list shadows the property, and it is the list the coroutine later pairs with
        // conditions.
        val indicators = PogodaService.getIndicators()
        if(refreshList) {
            this.indicators = indicators.map {
                IndicatorWithCondition(
                    it,
                    null
                )
            }
            conditionsPending = true
            val itemData =
                IndicatorItems.buildItemsData(this.indicators!!, favoritesId, true)


            setViewState(
                ViewState(
                    IndicatorItems.LoadState.Loading,
                    itemData.items,
                    itemData.firstNonFavoriteHeaderIndex,
                    null,
                    null
                )
            )
        }

        // Without a selected place, only the list is rebuilt and no conditions are fetched.
        selectedPlace?.let {
            loadJob?.cancel()
            loadJob = viewModelScope.launch {
                // If the fetch took 150 ms, the delay is 250 ms; if it took over 400 ms, the
                // argument is zero or negative and delay returns at once.
                val startTime = System.currentTimeMillis()
                val result = PogodaService
                    .getConditions(it)
                // Keep the loading state for at least 400 ms.
                delay(400 - abs(startTime - System.currentTimeMillis()))
                if (result.value != null) {
                    lastEventTime = System.currentTimeMillis()
                    val supplement = result.toSupplement()
                    // Indicators with no matching indicatorId in the result get a null condition.
                    val conditionsMap = result.value!!.associateBy(IndicatorCondition::indicatorId)
                    this@IndicatorsViewModel.indicators =
                        indicators.map { IndicatorWithCondition(it, conditionsMap[it.id]) }
                    conditionsPending = false
                    val itemData = IndicatorItems.buildItemsData(
                        this@IndicatorsViewModel.indicators!!,
                        favoritesId,
                        conditionsPending
                    )
                    setViewState(
                        viewState.copy(
                            state = IndicatorItems.LoadState.Loaded,
                            indicators = itemData.items,
                            firstNonFavoriteHeaderIndex = itemData.firstNonFavoriteHeaderIndex,
                            supplement = supplement,
                            cause = null
                        )
                    )
                } else {
                    // A missing value is taken to mean the result carries a cause; the error state
                    // keeps the items shown before.
                    val cause = result.cause!!
                    setViewState(
                        viewState.copy(
                            state = IndicatorItems.LoadState.Error,
                            cause = cause,
                        )
                    )
                }
            }
        }

    }
}
