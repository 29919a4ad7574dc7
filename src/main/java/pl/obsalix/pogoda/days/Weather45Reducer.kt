/*
 * Models the 45-day weather screen: its state, the events the view sends, the actions sent back,
 * and the outcomes of a load. reduce folds each LoadResult into the current ViewState and returns
 * a copy, so any field a result does not carry is kept from the state before it.
 */
package pl.obsalix.pogoda.days

import java.time.LocalDateTime
import pl.obsalix.backend.api.ApiCommunicationException
import pl.obsalix.backend.store.cache.CachedObjectSupplement
import place.Place
import app.tabs.TabType
import app.tabs.TableAdapter

object Weather45Reducer {

    private val ITEMS_INDEX_TO_AD_TYPE_ARRAY = mapOf(
        1 to TableAdapter.Item.Type.DAY_FIRST_AD,
        2 to TableAdapter.Item.Type.DAY_SECOND_AD,
        3 to TableAdapter.Item.Type.DAY_THIRD_AD,
        4 to TableAdapter.Item.Type.DAY_FOURTH_AD,
        5 to TableAdapter.Item.Type.DAY_FIFTH_AD
    )

    data class ViewState(
        val state: LoadState,
        val currentTab: TabType,
        val weather: WeatherForDays45,
        val place: Place?,
        val cause: Throwable?,
        val supplement: CachedObjectSupplement?
    )

    sealed class ViewEvent {
        data class TabSelected(val selected: TabType) : ViewEvent()
        data class ItemSelected(val selectedDateTime: LocalDateTime) : ViewEvent()
        object RefreshRequested : ViewEvent()
    }

    sealed class ViewAction {
        data class ShowDetailedWeather(val selectedDateTime: LocalDateTime) : ViewAction()
        data class NavigateToTab(val selected: TabType) : ViewAction()
    }

    enum class LoadState {
        Loading, Error, Loaded
    }

    /**
     * Outcomes of a fetch; LoadedError accepts only an ApiCommunicationException as its cause.
     */
    sealed class LoadResult {
        object LoadingResult : LoadResult()
        data class LoadedSuccessful(
            val data: WeatherForDays45,
            val supplement: CachedObjectSupplement?
        ) : LoadResult()

        data class LoadedError(val cause: ApiCommunicationException) : LoadResult()
    }

    /**
     * Each branch changes only its own fields: an error keeps the last weather and supplement,
     * loading keeps everything but the state, and success replaces weather and supplement but
     * leaves any earlier cause in place.
     */
    fun reduce(state: ViewState, result: LoadResult): ViewState = when (result) {
        is LoadResult.LoadedError -> state.copy(
            state = LoadState.Error,
            cause = result.cause
        )
        LoadResult.LoadingResult -> state.copy(
            state = LoadState.Loading,
        )
        is LoadResult.LoadedSuccessful -> {
            state.copy(
                state = LoadState.Loaded,
                weather = result.data,
                supplement = result.supplement
            )
        }
    }
}
