/*
 * Defines the state types of the hours detail container and folds load results into view state.
 * reduce takes the previous ViewState and one LoadResult and returns a copy in which only the
 * fields that result carries are replaced. Event and Effect are declared alongside, but reduce
 * does not handle them.
 */
package pl.obsalix.pogoda.hours.detail.container

import java.time.LocalDateTime
import alert.Alert
import pl.obsalix.pogoda.hours.detail.item.HourItem
import pl.obsalix.backend.api.ApiCommunicationException
import pl.obsalix.backend.store.cache.CachedObjectSupplement
import place.Place

object HoursDetailReducer {
    fun reduce(state: ViewState, result: LoadResult): ViewState {
        // Used as an expression over a sealed class, so a new LoadResult subtype breaks
        // compilation until it gets a branch here.
        return when (result) {
            // Only the load state changes, so items, place and supplement from the last success
            // stay in the state while loading.
            LoadResult.LoadingResult ->
                state.copy(state = LoadState.Loading)
            is LoadResult.LoadedSuccessful ->
                state.copy(
                    state = LoadState.Loaded,
                    items = result.items,
                    place = result.place,
                    supplement = result.supplement
                )
            is LoadResult.LoadedError ->
                state.copy(state = LoadState.Error, cause = result.cause)
        }
    }


    enum class LoadState {
        Loading, Error, Loaded
    }

    sealed class Event {
        enum class PositionSource {
            Pager, BottomNavigation
        }

        object Reset : Event()
        data class SelectPosition(
            val position: Int,
            val source: PositionSource?
        ) : Event()
        data class AlertClick(val alerts: List<Alert>, val alert: Alert) : Event()
    }

    sealed class Effect {
        data class MoveToPosition(
            val position: Int,
            val date: LocalDateTime,
            val timezoneId: String,
            val source: Event.PositionSource?
        ) : Effect()

        data class SetToolbarTitle(val date: LocalDateTime, val timezoneId: String) : Effect()
        data class NavigateToAlerts(
            val alerts: List<Alert>,
            val alert: Alert,
            val place: Place
        ) : Effect()
    }

    sealed class LoadResult {
        data class LoadedSuccessful(
            val items: List<HourItem>,
            val place: Place,
            val supplement: CachedObjectSupplement?
        ) : LoadResult()

        /**
         * reduce copies this cause into ViewState.cause and keeps the earlier items and place.
         */
        data class LoadedError(val cause: ApiCommunicationException) : LoadResult()
        object LoadingResult : LoadResult()
    }

    /**
     * cause is only written by the LoadedError branch of reduce; the other branches leave it as it
     * was.
     */
    data class ViewState(
        val state: LoadState,
        val items: List<HourItem>,
        val place: Place,
        val cause: Throwable?,
        val supplement: CachedObjectSupplement?
    )
}
