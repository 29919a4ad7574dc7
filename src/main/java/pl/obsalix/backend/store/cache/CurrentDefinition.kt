/*
 * Fetches current weather for a place in the configured API language under request type 1, with a
 * retention limit of 50. The wrapper response type is what Gson reads back from stored JSON, while
 * parse hands out only its current part, which may be null.
 */
package pl.obsalix.backend.store.cache

import app.api.ApiResponse
import com.google.gson.reflect.TypeToken
import app.weather.current.CurrentWeatherResponse
import app.weather.current.CurrentWeatherResponse2
import place.Place
import java.lang.reflect.Type
import retrofit2.Call

class CurrentDefinition(private val cache: ForecastCache) : CacheDefinition<CurrentWeatherResponse2, Place, CurrentWeatherResponse?>() {

    override val requestTypeId: Long = 1L

    override val retentionLimit: Long = 50L

    override val type: Type = object : TypeToken<CurrentWeatherResponse2>() {}.type

    override fun fetch(place: Place): Call<ApiResponse<CurrentWeatherResponse2>> {
        val api = cache.api
        return api.pogodaService.getCurrentWeather(api.headers, place.id, api.configuration.apiLanguage)
    }

    override fun parse(response: CurrentWeatherResponse2): CurrentWeatherResponse? {
        // A null current part passes through unchanged, as the nullable result type allows.
        return response.current
    }
}
