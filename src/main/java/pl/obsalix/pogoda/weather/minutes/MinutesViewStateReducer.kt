/*
 * Turns minute-forecast load results into the view state of the minutes screen. A successful load
 * rebuilds the adapter item list from the forecast and stores its cache supplement. A failed load
 * records the cause and leaves the existing items in place. Both branches copy the incoming
 * ViewState, so place is only carried over, never set here.
 */
package pl.obsalix.pogoda.weather.minutes

import pl.obsalix.backend.api.ApiCommunicationException
import pl.obsalix.backend.store.cache.CachedObjectSupplement
import place.Place

object MinutesViewStateReducer {

    const val FIRST_INDEX = 0

    abstract class ViewEvent

    abstract class ViewAction {
        object Reset : ViewAction()
    }

    /**
     * reduce clears cause on success and clears cachedObjectSupplement on error.
     */
    data class ViewState(
        val state: LoadState,
        val items: List<MinutesWeatherAdapter.Item>,
        val place: Place?,
        val cause: Throwable?,
        val cachedObjectSupplement: CachedObjectSupplement?
    )

    sealed class LoadResult {
        data class LoadedSuccessful(val data: MinutesWeatherData?, val cachedObjectSupplement: CachedObjectSupplement?) : LoadResult()

        data class LoadedError(val cause: ApiCommunicationException) : LoadResult()
    }

    enum class LoadState {
        Loading, Error, Loaded
    }

    private val indexedAds = listOf(
        Pair(1, MinutesWeatherAdapter.Item.ItemType.FIRST_AD),
        Pair(2, MinutesWeatherAdapter.Item.ItemType.SECOND_AD),
        Pair(3, MinutesWeatherAdapter.Item.ItemType.THIRD_AD),
        Pair(4, MinutesWeatherAdapter.Item.ItemType.FOURTH_AD),
        Pair(5, MinutesWeatherAdapter.Item.ItemType.FIFTH_AD),
        Pair(6, MinutesWeatherAdapter.Item.ItemType.SIXTH_AD),
        Pair(7, MinutesWeatherAdapter.Item.ItemType.SEVENTH_AD),
        Pair(8, MinutesWeatherAdapter.Item.ItemType.EIGHT_AD),
        Pair(9, MinutesWeatherAdapter.Item.ItemType.NINTH_AD),
        Pair(10, MinutesWeatherAdapter.Item.ItemType.TENTH_AD)
    )

    fun reduce(viewState: ViewState, action: LoadResult): ViewState = when (action) {
        is LoadResult.LoadedSuccessful -> {
            val forecast = action.data

            // A null forecast gives an empty item list, so the state is still Loaded but has
            // nothing to show.
            val items = forecast?.run {
                // Keep only entries whose header differs from the preceding entry
                var previous: MinutesWeatherData.Weather? = null
                // previous advances on every entry, kept or not, so each entry is compared with
                // its direct predecessor in the original list: headers A, A, B, A keep the first,
                // third and fourth entries.
                val filtered = weather.filter { item ->
                    val headerChanged = item.header != previous?.header
                    previous = item
                    headerChanged
                }

                // Fixed order: one HEADER item, one WIDGET item carrying the whole forecast, then
                // one WEATHER item per kept entry.
                mutableListOf<MinutesWeatherAdapter.Item>().apply {
                    add(
                        MinutesWeatherAdapter.Item(MinutesWeatherAdapter.Item.ItemType.HEADER, Unit)
                    )
                    add(MinutesWeatherAdapter.Item(MinutesWeatherAdapter.Item.ItemType.WIDGET, forecast))
                    filtered.forEach {
                        add(
                            MinutesWeatherAdapter.Item(
                                MinutesWeatherAdapter.Item.ItemType.WEATHER,
                                MinutesWeatherAdapter.MinutesWeatherViewHolderData(weather = it)
                            )
                        )
                    }
                }

            } ?: listOf()

            viewState.copy(
                state = LoadState.Loaded,
                items = items,
                cause = null,
                cachedObjectSupplement = action.cachedObjectSupplement
            )
        }
        is LoadResult.LoadedError -> {
            // items and place are left as they were, so the previously loaded list stays alongside
            // the Error state.
            viewState.copy(
                state = LoadState.Error,
                cause = action.cause,
                cachedObjectSupplement = null
            )
        }
    }
}
