/*
 * Caches minute weather for a place by its id, stored as AWindowsMinuteResponse and parsed to its
 * possibly null minutes.
 */
package pl.obsalix.backend.store.cache

import com.google.gson.reflect.TypeToken
import app.api.ApiResponse
import app.weather.minute.AMinuteWeather
import app.weather.minute.AWindowsMinuteResponse
import place.Place
import retrofit2.Call
import java.lang.reflect.Type

class PlaceCacheDefinition(private val store: ForecastCache) :
        CacheDefinition<AWindowsMinuteResponse, Place, AMinuteWeather?>() {
    /**
     * Written into every cache row this definition stores; LocationCacheDefinition, with the same
     * response type, uses 9.
     */
    override val requestTypeId = 8L
    override val retentionLimit = 50L
    override val type: Type = object : TypeToken<AWindowsMinuteResponse>() {}.type

    override fun fetch(data: Place): Call<ApiResponse<AWindowsMinuteResponse>> = with(store.api) {
        pogodaService.getMinuteWindows(headers, data.id, configuration.apiLanguage)
    }

    override fun parse(source: AWindowsMinuteResponse): AMinuteWeather? = source.minutes
}
