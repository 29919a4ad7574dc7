/*
 * Loads the minute-by-minute forecast for a place and publishes it as view state. Each emission of
 * the stored place list passes its first place to refresh. refresh shows placeholder rows, loads
 * cached data in a coroutine and hands the outcome to MinutesViewStateReducer. The stored device
 * location replaces the place only when the place is the stored geo place. onClearedCallback
 * repeats refresh for the place kept in the view state.
 */
package pl.obsalix.pogoda.weather.minutes

import android.location.Location
import androidx.lifecycle.viewModelScope
import app.icons.WeatherType
import kotlin.math.abs
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import logging.AppLogger
import pl.obsalix.backend.AppPreferences
import pl.obsalix.backend.PogodaService
import pl.obsalix.pogoda.mvvm.BaseViewModel
import place.Place

class MinutesWeatherViewModel : BaseViewModel<MinutesViewStateReducer.ViewState, MinutesViewStateReducer.ViewEvent, MinutesViewStateReducer.ViewAction>() {

    /**
     * A getter, so refreshAction is read only when the callback is requested; it reloads the last
     * place in the view state and does nothing if no place was set yet.
     */
    override val onClearedCallback: () -> Unit
        get() = refreshAction

    /**
     * A newer refresh cancels this job, so only the latest request writes its result.
     */
    private var loadJob: Job? = null

    init {
        // Starts in Loading with an empty item list and the three nullable fields unset until the
        // first place arrives.
        viewState = MinutesViewStateReducer.ViewState(MinutesViewStateReducer.LoadState.Loading, emptyList(), null, null, null)
        // The stored place is loaded when the screen starts observing and again whenever it
        // changes.
        observe(PogodaService.placesLive()) { places -> places.firstOrNull()?.let { refresh(it) } }
    }

    private val refreshAction: () -> Unit = {
        AppLogger.log("automaticRefreshAction")
        viewState.place?.let { refresh(it) }
    }

    /**
     * The placeholder list holds one header, one widget and ten weather rows with no data, so the
     * screen keeps its layout while loading; an earlier cause or supplement is cleared and the
     * place is kept for automatic refreshes.
     */
    fun refresh(place: Place) {
        // reset view state to placeholder items before load
        viewState = viewState.copy(
            state = MinutesViewStateReducer.LoadState.Loading,
            items = listOf(
                MinutesWeatherAdapter.Item(MinutesWeatherAdapter.Item.ItemType.HEADER, null),
                MinutesWeatherAdapter.Item(MinutesWeatherAdapter.Item.ItemType.WIDGET, null),
                MinutesWeatherAdapter.Item(MinutesWeatherAdapter.Item.ItemType.WEATHER, null),
                MinutesWeatherAdapter.Item(MinutesWeatherAdapter.Item.ItemType.WEATHER, null),
                MinutesWeatherAdapter.Item(MinutesWeatherAdapter.Item.ItemType.WEATHER, null),
                MinutesWeatherAdapter.Item(MinutesWeatherAdapter.Item.ItemType.WEATHER, null),
                MinutesWeatherAdapter.Item(MinutesWeatherAdapter.Item.ItemType.WEATHER, null),
                MinutesWeatherAdapter.Item(MinutesWeatherAdapter.Item.ItemType.WEATHER, null),
                MinutesWeatherAdapter.Item(MinutesWeatherAdapter.Item.ItemType.WEATHER, null),
                MinutesWeatherAdapter.Item(MinutesWeatherAdapter.Item.ItemType.WEATHER, null),
                MinutesWeatherAdapter.Item(MinutesWeatherAdapter.Item.ItemType.WEATHER, null),
                MinutesWeatherAdapter.Item(MinutesWeatherAdapter.Item.ItemType.WEATHER, null),
            ),
            place = place,
            cause = null,
            cachedObjectSupplement = null
        )

        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            val now = System.currentTimeMillis()
            // If no geo place is stored, the requested place is always loaded by itself.
            val current = PogodaService.placeStore.geoPlaceBox.query().build().findFirst() as? Place
            // use the stored device location when the requested place is the current geo place
            val geo = if (current != null && place.id == current.id) AppPreferences.locationString.let {
                // The stored value must be non-empty, split on "|" into exactly two parts and
                // parse as two doubles, e.g. "52.2|21.0" gives latitude 52.2 and longitude 21.0;
                // anything else yields null, so the place cache is used.
                it
                    .takeUnless(String::isEmpty)
                    ?.split("|")
                    ?.takeIf { parts -> parts.size == 2 }
                    ?.let { data ->
                        val latitude = data[0].toDoubleOrNull()
                        val longitude = data[1].toDoubleOrNull()
                        if (latitude != null && longitude != null) {
                            Location("app_internal").apply {
                                this.latitude = latitude
                                this.longitude = longitude
                            }
                        } else null
                    }
            } else null
            val response = if (geo == null) {
                PogodaService.cacheStore.load(place, PogodaService.cacheStore.placeCacheDefinition)
            } else {
                PogodaService.cacheStore.load(geo, PogodaService.cacheStore.locationCacheDefinition)
            }
            // keep the loading state visible for at least 250 ms
            val wait = 250 - abs(now - System.currentTimeMillis())
            delay(wait)
            val supplement = response.toSupplement()
            lastEventTime = System.currentTimeMillis()
            // A response with a time but no value still counts as a success with null data; only
            // when both are missing is its cause reported as an error.
            viewState = if (response.value != null || response.time != null) {
                // The summary icon comes from the icon id through WeatherType, and each entry
                // keeps only the hour and minute of its date-time with its type, intensity,
                // description and amount.
                MinutesViewStateReducer.reduce(
                    viewState,
                    MinutesViewStateReducer.LoadResult.LoadedSuccessful(
                        response.value?.let { data ->
                            MinutesWeatherData(
                                MinutesWeatherData.Summary(
                                    WeatherType.findByType(data.iconId).drawableId,
                                    data.description
                                ),
                                data.entries.map { item ->
                                    MinutesWeatherData.Weather(
                                        item.dateTime.hour,
                                        item.dateTime.minute,
                                        item.type,
                                        item.intensity,
                                        item.description,
                                        item.amount,
                                    )
                                }
                            )
                        },
                        cachedObjectSupplement = supplement
                    )
                )
            } else {
                MinutesViewStateReducer.reduce(viewState, MinutesViewStateReducer.LoadResult.LoadedError(response.cause!!))
            }
        }
    }
}
