/*
 * Holds the home weather screen's state model and the logic that turns loading results into that
 * state. A loader emits ContentState values, and reduce folds each one into the single ViewState
 * by copying it, so fields a state does not carry keep their earlier values. ViewEvent and
 * NavigationEvent are separate sealed hierarchies for user actions and screen destinations.
 * loadIndicators reads the service's indicator list and the favourites store, newest insert first.
 * It passes both to buildIndicatorItems, which orders favourites, then defaults, then an add tile.
 */
package pl.obsalix.pogoda.home

import addindicator.AddNewIndicatorData
import airquality.AirQuality
import alert.Alert
import app.weather.params.EnvironmentalParam
import indicators.IndicatorData
import io.objectbox.query.QueryBuilder
import java.time.LocalDateTime
import kotlin.math.max
import pl.obsalix.backend.PogodaService
import pl.obsalix.backend.pojo.indicator.IndicatorWithCondition
import pl.obsalix.backend.pojo.weather.NamedLink
import pl.obsalix.backend.pojo.weather.SunTimes
import pl.obsalix.backend.pojo.weather.WindowForecast
import pl.obsalix.backend.store.cache.CachedObjectSupplement
import pl.obsalix.backend.store.indicator.DFavoriteIndicatorInfo
import pl.obsalix.pogoda.indicators.IndicatorListItem
import pl.obsalix.pogoda.indicators.IndicatorListItem.ItemType
import place.Place

object WeatherViewStateHelper {

    /**
     * Content fields are nullable so the state can exist before the first successful load; cause
     * is only set by an error, and supplement is cleared on both Loading and Error.
     */
    data class ViewState(
        val state: LoadState,
        val mainComponentData: WindowForecast?,
        val environmentalParams: List<EnvironmentalParam>,
        val airQualityData: List<AirQuality>,
        val isAirQualityHidden: Boolean,
        val isPlayerHidden: Boolean,
        val weather: WeatherForHome?,
        val alerts: List<Alert>,
        val indicators: List<IndicatorListItem>,
        val sunriseSunsetData: SunTimes?,
        val weatherForecastVideo: NamedLink?,
        val place: Place?,
        val cause: Throwable?,
        val supplement: CachedObjectSupplement?,
        val isMeteoradarVisible: Boolean,
    )

    /**
     * Results fed to reduce; unlike ViewState, LoadedSuccessful requires non-null main data,
     * weather and place.
     */
    sealed class ContentState {
        data class LoadedError(val cause: Throwable?) : ContentState()

        data class LoadedSuccessful(
            val mainComponentData: WindowForecast,
            val environmentalParams: List<EnvironmentalParam>,
            val airQualityData: List<AirQuality>,
            val isAirQualityHidden: Boolean,
            val isPlayerHidden: Boolean,
            val weather: WeatherForHome,
            val alerts: List<Alert>,
            val indicators: List<IndicatorListItem>,
            val sunriseSunsetData: SunTimes?,
            val weatherForecastVideo: NamedLink?,
            val place: Place,
            val supplement: CachedObjectSupplement?,
        ) : ContentState()

        /**
         * Carries indicators so the indicator row can be filled while the rest is still loading.
         */
        data class Loading(val indicators: List<IndicatorListItem>) : ContentState()
        /**
         * Updates only the indicators and leaves the load state as it was.
         */
        data class IndicatorsLoadedSuccessful(val indicators: List<IndicatorListItem>) :
            ContentState()
    }

    sealed class ViewEvent {
        object HoursMoreClick : ViewEvent()
        object DaysMoreClick : ViewEvent()
        object AirQualityMoreClick : ViewEvent()
        object IndicatorsMoreClick : ViewEvent()
        object RefreshClick : ViewEvent()
        data class AlertClick(val alerts: List<Alert>, val alert: Alert) : ViewEvent()
        data class IndicatorClick(val data: IndicatorData) : ViewEvent()
        data class IndicatorAdd(val data: IndicatorData) : ViewEvent()
        data class IndicatorRemove(val data: IndicatorData) : ViewEvent()
        data class HourItemBtnClick(val selectedDateTime: LocalDateTime) : ViewEvent()
        data class DayItemBtnClick(val selectedDateTime: LocalDateTime) : ViewEvent()
    }

    /**
     * NavigateToAlerts carries a place, which AlertClick does not have.
     */
    sealed class NavigationEvent {
        data class NavigateToAlerts(val alerts: List<Alert>, val data: Alert, val place: Place) :
            NavigationEvent()

        data class NavigateToIndicator(val data: IndicatorData) : NavigationEvent()
        object NavigateToHours240 : NavigationEvent()
        object NavigateToDays45 : NavigationEvent()
        object NavigateToIndicators : NavigationEvent()
        object NavigateToAirQuality : NavigationEvent()
        data class NavigateToHourlyWeather(val selectedDateTime: LocalDateTime) : NavigationEvent()
        data class NavigateToDailyWeather(val selectedDateTime: LocalDateTime) : NavigationEvent()
    }

    enum class LoadState {
        Loading,
        Error,
        Loaded,
    }

    fun buildIndicatorItems(
        list: ArrayList<IndicatorWithCondition>,
        favouriteIds: Set<Long>,
        isRetry: Boolean,
    ): ArrayList<IndicatorListItem> {
        // The copy keeps removals below from touching the caller's list, which is still scanned in
        // full for defaults.
        val indicators = ArrayList(list)
        val availableIds = ArrayList<IndicatorWithCondition>()
        // Keeps, in list order, the items whose id is in the service's default set; a null default
        // set yields no defaults.
        list.forEach { item ->
            val indId = item.indicator.id
            if (PogodaService.defaultIndicators.orEmpty().contains(indId)) {
                availableIds.add(item)
            }
        }

        val indItems = ArrayList<IndicatorListItem>()

        // at most 10 favourite indicators are shown
        val favouriteIndicators = favouriteIds.mapNotNull { id ->
            indicators.firstOrNull { it.indicator.id == id }
        }.toList().take(10)
        indicators.removeAll(favouriteIndicators)
        // Favourites come first, in favouriteIds iteration order. With the set from loadIndicators
        // that order is newest first, because toSet keeps order, so take(10) keeps the ten newest.
        // Ids with no matching indicator are dropped by mapNotNull before take, so they do not use
        // up a slot.
        favouriteIndicators.forEach {
            // The flag is true for favourites here and false for the defaults below.
            val data = IndicatorData(it, true, isRetry)
            indItems.add(
                IndicatorListItem(
                    data.indicator.indicator.id,
                    ItemType.Indicator,
                    data
                )
            )
        }

        // The favourites are the same instances as in list, so contains matches them and an
        // indicator that is both default and favourite appears once, in the favourite section.
        val difference = ArrayList<IndicatorWithCondition>()
        availableIds.forEach {
            if (!favouriteIndicators.contains(it)) {
                difference.add(it)
            }
        }
        // Defaults follow the favourites in list order with no cap. Example: ids [1,2,3,4],
        // defaults {2,3}, favourites {4,2} gives [4,2,3] and then the add tile.
        repeat(difference.size) { idx ->
            val ind = difference[idx]
            if (!favouriteIndicators.contains(ind)) {
                val data = IndicatorData(ind, false, isRetry)
                indItems.add(
                    IndicatorListItem(
                        data.indicator.indicator.id,
                        ItemType.Indicator,
                        data
                    )
                )
            }
        }

        // The add tile goes last, with fixed id Long.MAX_VALUE, only while fewer than 10
        // favourites were found; with 10 there is no tile.
        if (favouriteIndicators.size < 10) {
            indItems.add(
                IndicatorListItem(
                    Long.MAX_VALUE,
                    ItemType.AddNewIndicator,
                    AddNewIndicatorData
                )
            )
        }

        return indItems
    }

    fun reduce(viewState: ViewState, data: ContentState): ViewState {
        return when (data) {
            is ContentState.Loading -> {
                // Earlier weather content stays in place; only the indicators, cause and
                // supplement are reset.
                viewState.copy(
                    state = LoadState.Loading,
                    indicators = data.indicators,
                    cause = null,
                    supplement = null,
                )
            }
            is ContentState.LoadedError -> {
                // Earlier content and indicators are kept, so the screen can show stale data
                // alongside the error.
                viewState.copy(
                    state = LoadState.Error,
                    cause = data.cause,
                    supplement = null,
                )
            }
            is ContentState.LoadedSuccessful -> {
                // Replaces all content and clears cause; isMeteoradarVisible is never changed by
                // any branch of reduce.
                viewState.copy(
                    state = LoadState.Loaded,
                    mainComponentData = data.mainComponentData,
                    environmentalParams = data.environmentalParams,
                    airQualityData = data.airQualityData,
                    isAirQualityHidden = data.isAirQualityHidden,
                    isPlayerHidden = data.isPlayerHidden,
                    weather = data.weather,
                    alerts = data.alerts,
                    indicators = data.indicators,
                    sunriseSunsetData = data.sunriseSunsetData,
                    weatherForecastVideo = data.weatherForecastVideo,
                    place = data.place,
                    cause = null,
                    supplement = data.supplement
                )
            }

            is ContentState.IndicatorsLoadedSuccessful -> {
                viewState.copy(
                    indicators = data.indicators
                )
            }
        }
    }

    fun loadIndicators(): ArrayList<IndicatorListItem> {
        // Each indicator is wrapped with a null condition; the cast relies on map producing an
        // ArrayList.
        val syncedIndicators = PogodaService.indicators.map {
            IndicatorWithCondition(
                it, null
            )
        } as ArrayList<IndicatorWithCondition>

        val builder = PogodaService.favoriteIndicatorsStore.box.query()
        // Descending insertTime puts the newest favourites first, which decides which ten survive
        // the cap in buildIndicatorItems.
        builder.order(DFavoriteIndicatorInfo.insertTime, QueryBuilder.DESCENDING)
        val buildGetAllQuery = builder.build()
        val favouriteIds: Set<Long> = buildGetAllQuery.find().map { it.id }.toSet()
        // The query is closed right after find because it is built fresh on each call and not
        // reused.
        buildGetAllQuery.close()

        // Passes isRetry as true for every item built from this synced data.
        return buildIndicatorItems(syncedIndicators, favouriteIds, true)
    }
}
