/*
 * Turns each partial state change into a new ViewState by copying the current one, so any field a
 * change doesn't name keeps its old value. An error sets Error and the cause but keeps the last
 * loaded data, a no-data change only switches the state, and a successful load replaces all four
 * data fields. reduce never sets Loading.
 */
package pl.obsalix.pogoda.air

import airquality.AirQuality
import pl.obsalix.backend.store.cache.CachedObjectSupplement
import pl.obsalix.pogoda.home.LocationData

object AirQualityStateReducer {

    /**
     * Depends only on its two arguments: e.g. LoadedError applied to a Loaded state yields Error
     * with the same airQualityData and pmData.
     */
    fun reduce(viewState: ViewState, partialStateChange: PartialStateChange): ViewState =
        with(viewState) {
            when (partialStateChange) {
                is PartialStateChange.LoadedError ->
                    copy(
                        state = ViewState.State.Error,
                        cause = partialStateChange.cause
                    )
                PartialStateChange.NoDataChange ->
                    copy(state = ViewState.State.NoData)
                is PartialStateChange.LoadedSuccessful ->
                    copy(
                        state = ViewState.State.Loaded,
                        airQualityData = partialStateChange.airQualityData,
                        locationData = partialStateChange.locationData,
                        pmData = partialStateChange.pmData,
                        supplement = partialStateChange.supplement
                    )
            }
        }

    sealed class ViewAction {
        object CollapseSheet : ViewAction()
        object OpenHelp : ViewAction()
        object OpenAirlySite : ViewAction()
    }

    /**
     * What the air-quality screen sends: refresh (also retry), close, help and the Airly icon.
     */
    sealed class ScreenEvent {
        object Refresh : ScreenEvent()
        object CloseClicked : ScreenEvent()
        object HelpClicked : ScreenEvent()
        object AirlyIconClicked : ScreenEvent()
    }

    sealed class PartialStateChange {
        object NoDataChange : PartialStateChange()

        /**
         * Reducing this leaves cause unchanged, so an earlier error's cause stays in the state
         * after a successful load.
         */
        data class LoadedSuccessful(
            val airQualityData: List<AirQuality>,
            val locationData: LocationData,
            val pmData: PMData,
            val supplement: CachedObjectSupplement?
        ) : PartialStateChange()

        data class LoadedError(val cause: Throwable) : PartialStateChange()
    }

    /**
     * Keeps the last loaded data next to state, so an Error or NoData state can still carry data
     * from a previous load.
     */
    data class ViewState(
        val state: State,
        val airQualityData: List<AirQuality>,
        val locationData: LocationData,
        val pmData: PMData,
        val supplement: CachedObjectSupplement?,
        val cause: Throwable?
    ) {
        enum class State {
            Loading, Error, NoData, Loaded
        }
    }
}
