package pl.obsalix.backend.store.cache

import app.api.ApiResponse
import com.google.gson.reflect.TypeToken
import place.Place
import app.pollution.Pollution
import app.pollution.PollutionResponse
import java.lang.reflect.Type
import retrofit2.Call

/**
 * Fetches pollution data for a place in the configured API language under request type 5, with a
 * retention limit of 50. Each response is unwrapped to its Pollution value.
 */
class PollutionDefinition(private val cache: ForecastCache) : CacheDefinition<PollutionResponse, Place, Pollution>() {

    override val requestTypeId: Long = 5L

    override val retentionLimit: Long = 50L

    /**
     * The TypeToken gives Gson the exact class to rebuild when stored JSON is read back.
     */
    override val type: Type = object : TypeToken<PollutionResponse>() {}.type

    override fun fetch(place: Place): Call<ApiResponse<PollutionResponse>> {
        val api = cache.api
        return api.pogodaService.getPollution(api.headers, place.id, api.configuration.apiLanguage)
    }

    override fun parse(response: PollutionResponse): Pollution {
        return response.pollution
    }
}
