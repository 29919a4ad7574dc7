/*
 * Holds the state types of the days detail container and a pure function that folds load results
 * into the view state. Load results arrive as LoadResult values, and reduce returns a copy of the
 * previous ViewState. ViewAction describes user input such as picking a page, refreshing or
 * tapping an alert. ViewEffect describes one-off output such as toolbar titles, page moves and
 * navigation.
 */
package pl.obsalix.pogoda.days.detail.container

import alert.Alert
import java.time.LocalDateTime
import pl.obsalix.backend.api.ApiCommunicationException
import pl.obsalix.backend.store.cache.CachedObjectSupplement
import place.Place
import app.weather.detail.WeatherItem

object DaysDetailReducer {

    data class ViewState(
        val state: LoadState,
        val items: List<WeatherItem>,
        val place: Place,
        val cause: Throwable?,
        val supplement: CachedObjectSupplement?,
    )

    sealed class LoadResult {
        object Loading : LoadResult()

        data class LoadedError(
            val cause: ApiCommunicationException
        ) : LoadResult()

        data class LoadedSuccessful(
            val items: List<WeatherItem>,
            val place: Place,
            val supplement: CachedObjectSupplement?,
        ) : LoadResult()
    }

    enum class LoadState {
        Loading,
        Error,
        Loaded,
    }

    sealed class ViewAction {
        data class SelectPosition(
            val position: Int,
            val source: PositionSource?,
        ) : ViewAction()

        /**
         * Records where a position change came from. SelectPosition and MoveToPosition allow null
         * when no source is given.
         */
        enum class PositionSource {
            Pager,
            BottomNavigation,
        }

        object Refresh : ViewAction()

        data class Weather24HClick(
            val datetime: LocalDateTime
        ) : ViewAction()

        data class AlertClick(
            val alerts: List<Alert>,
            val alert: Alert,
        ) : ViewAction()
    }

    sealed class ViewEffect {
        data class SetToolbarTitle(
            val date: LocalDateTime,
            val timezoneId: String,
        ) : ViewEffect()

        data class MoveToPosition(
            val position: Int,
            val date: LocalDateTime,
            val timezoneId: String,
            val source: ViewAction.PositionSource?,
        ) : ViewEffect()

        data class NavigateToWeather24H(
            val datetime: LocalDateTime
        ) : ViewEffect()

        data class NavigateToAlerts(
            val alerts: List<Alert>,
            val alert: Alert,
            val place: Place,
        ) : ViewEffect()
    }

    /**
     * Every branch copies the given state, so any field a result does not carry keeps its old
     * value. For example, a LoadedSuccessful after an error sets Loaded with new items but leaves
     * the earlier cause in place.
     */
    fun reduce(state: ViewState, result: LoadResult): ViewState = when (result) {
        // Loading changes only the state, so items, place, cause and supplement from the last
        // state stay in the result.
        LoadResult.Loading -> state.copy(
            state = LoadState.Loading,
        )
        is LoadResult.LoadedError -> state.copy(
            state = LoadState.Error,
            cause = result.cause,
        )
        is LoadResult.LoadedSuccessful -> state.copy(
            state = LoadState.Loaded,
            items = result.items,
            place = result.place,
            supplement = result.supplement
        )
    }
}
