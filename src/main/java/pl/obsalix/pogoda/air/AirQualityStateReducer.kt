package pl.obsalix.pogoda.air

import airquality.AirQuality
import pl.obsalix.backend.store.cache.CachedObjectSupplement
import pl.obsalix.pogoda.home.LocationData

/**
 * Each reduce step returns a copy of the current state. Any field a change does not name keeps its
 * previous value.
 */
object AirQualityStateReducer {

    fun reduce(viewState: ViewState, partialStateChange: PartialStateChange): ViewState =
        with(viewState) {
            // An error keeps the previously loaded data, and NoData keeps both the data and any
            // earlier cause. A successful load does not reset cause.
            when (partialStateChange) {
                is PartialStateChange.LoadedError ->
                    copy(
                        state = LoadState.Error,
                        cause = partialStateChange.cause
                    )
                PartialStateChange.NoDataChange ->
                    copy(state = LoadState.NoData)
                is PartialStateChange.LoadedSuccessful ->
                    copy(
                        state = LoadState.Loaded,
                        airQualityData = partialStateChange.airQualityData,
                        locationData = partialStateChange.locationData,
                        pmData = partialStateChange.pmData,
                        supplement = partialStateChange.supplement
                    )
            }
        }

    sealed class ViewAction {
        object Init : ViewAction()
        object Refresh : ViewAction()
        object Retry : ViewAction()
    }

    /**
     * This matches ViewAction, plus ShowHelp.
     */
    sealed class ScreenEvent {
        object Init : ScreenEvent()
        object Refresh : ScreenEvent()
        object Retry : ScreenEvent()
        object ShowHelp : ScreenEvent()
    }

    sealed class PartialStateChange {
        object NoDataChange : PartialStateChange()

        data class LoadedSuccessful(
            val airQualityData: List<AirQuality>,
            val locationData: LocationData,
            val pmData: PmData,
            val supplement: CachedObjectSupplement?
        ) : PartialStateChange()

        data class LoadedError(val cause: Throwable) : PartialStateChange()
    }

    /**
     * reduce never sets Loading, so only the state it starts from can hold it.
     */
    enum class LoadState {
        Loading, Error, NoData, Loaded
    }

    data class ViewState(
        val state: LoadState,
        val airQualityData: List<AirQuality>,
        val locationData: LocationData,
        val pmData: PmData,
        val supplement: CachedObjectSupplement?,
        val cause: Throwable?
    )
}
