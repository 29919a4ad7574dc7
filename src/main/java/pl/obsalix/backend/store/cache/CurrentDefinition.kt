package pl.obsalix.backend.store.cache

import com.google.gson.reflect.TypeToken
import current.CurrentWeather
import app.weather.current.CurrentWeatherResponse
import place.Place
import java.lang.reflect.Type
import retrofit2.Call

/**
 * Current weather for a place, asked for in the current API language.
 */
class CurrentDefinition(private val cache: ForecastCache) : CacheDefinition<CurrentWeatherResponse, CurrentWeather, Place>() {

    /**
     * Must not match another definition's id, because deletion and eviction select rows by it.
     */
    override val requestTypeId: Long = 1L

    override val retentionLimit: Long = 50L

    override val type: Type = object : TypeToken<CurrentWeatherResponse>() {}.type

    override fun fetch(place: Place): Call<CurrentWeatherResponse> {
        val api = cache.api
        return api.service.getCurrentWeather(api.headers, place.id, api.config.language)
    }

    override fun parse(response: CurrentWeatherResponse): CurrentWeather {
        return response.current
    }
}
