/*
 * Caches a single place looked up by numeric id: the id goes into the request, the stored response
 * is a PlaceResponse, and parsing returns its place.
 */
package pl.obsalix.backend.store.cache

import com.google.gson.reflect.TypeToken
import place.Place
import app.api.ApiResponse
import app.place.PlaceResponse
import retrofit2.Call
import java.lang.reflect.Type

/**
 * Takes ForecastCache only to reach its api when building the call.
 */
class ByIdCacheDefinition(private val store: ForecastCache) : CacheDefinition<PlaceResponse, Long, Place>() {
    override val requestTypeId = 11L
    override val retentionLimit = 50L
    override val type: Type = object : TypeToken<PlaceResponse>() {}.type

    override fun fetch(data: Long): Call<ApiResponse<PlaceResponse>> = with(store.api) {
        pogodaService.getPlace(headers, data, configuration.apiLanguage)
    }

    override fun parse(source: PlaceResponse): Place = source.place
}
