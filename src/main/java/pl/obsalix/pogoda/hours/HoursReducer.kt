/*
 * Defines the model of an hourly weather screen: user actions, navigation events, load results and
 * the view state. It also has a pure reducer that turns each load result into a new view state.
 * reduce copies the previous state and changes only the fields the result carries, so currentTab
 * and place stay the same after every result. A Pending result flips only the load state, so
 * weather that was already shown stays in the state while loading.
 */
package pl.obsalix.pogoda.hours

import ads.IndexedAd
import java.time.LocalDateTime
import pl.obsalix.backend.api.ApiCommunicationException
import pl.obsalix.backend.store.cache.CachedObjectSupplement
import place.Place
import app.tabs.TabType
import app.tabs.TableAdapter

object HoursReducer {
    sealed class NavigationEvent {
        data class NavigateToTab(val selected: TabType) : NavigationEvent()
        data class ShowDetailedWeather(val selectedDateTime: LocalDateTime) : NavigationEvent()
    }

    sealed class UserAction {
        data class TabSelected(val selected: TabType) : UserAction()
        data class ItemSelected(val selectedDateTime: LocalDateTime) : UserAction()
        object Refresh : UserAction()
    }

    sealed class LoadResult {
        object Pending : LoadResult()

        data class LoadedError(
            val cause: ApiCommunicationException
        ) : LoadResult()

        /**
         * A null supplement is written into the state as is and replaces any earlier supplement.
         */
        data class LoadedSuccessful(
            val data: WeatherForHours240,
            val supplement: CachedObjectSupplement?
        ) : LoadResult()
    }

    data class ViewState(
        val state: LoadState,
        val currentTab: TabType,
        val weather: WeatherForHours240,
        val place: Place?,
        val cause: Throwable?,
        val supplement: CachedObjectSupplement?
    )

    enum class LoadState {
        Loading,
        Error,
        Loaded
    }

    /**
     * On error, weather and supplement keep their earlier values, so the last loaded data stays
     * next to the Error flag. On success, cause is not reset, so a cause from an earlier error is
     * still set.
     */
    fun reduce(state: ViewState, result: LoadResult) = when (result) {
        is LoadResult.Pending -> state.copy(state = LoadState.Loading)

        is LoadResult.LoadedError -> state.copy(state = LoadState.Error, cause = result.cause)

        is LoadResult.LoadedSuccessful -> state.copy(state = LoadState.Loaded, weather = result.data, supplement = result.supplement)
    }

    const val DEFAULT_SELECTION = 0


    private val AD_ITEMS = listOf(
        IndexedAd(1, TableAdapter.Item.Type.HOURLY_FIRST_AD),
        IndexedAd(2, TableAdapter.Item.Type.HOURLY_SECOND_AD),
        IndexedAd(3, TableAdapter.Item.Type.HOURLY_THIRD_AD),
        IndexedAd(4, TableAdapter.Item.Type.HOURLY_FOURTH_AD),
        IndexedAd(5, TableAdapter.Item.Type.HOURLY_FIFTH_AD),
        IndexedAd(6, TableAdapter.Item.Type.HOURLY_SIXTH_AD),
        IndexedAd(7, TableAdapter.Item.Type.HOURLY_SEVENTH_AD)
    )
}
