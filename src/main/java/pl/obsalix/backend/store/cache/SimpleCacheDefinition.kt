/*
 * Caches the weather forecast video from obsalixService; the request takes no input, so every call
 * builds the same request and shares one cache key.
 */
package pl.obsalix.backend.store.cache

import com.google.gson.reflect.TypeToken
import retrofit2.Call
import app.api.ApiResponse
import forecast.video.WeatherForecastVideo
import forecast.video.WeatherForecastVideoResponse
import java.lang.reflect.Type

class SimpleCacheDefinition(private val store: ForecastCache) :
        CacheDefinition<WeatherForecastVideoResponse, Unit, WeatherForecastVideo>() {
    override val requestTypeId = 4L
    /**
     * Set to 1, where the other definitions use 50.
     */
    override val retentionLimit = 1L
    override val type: Type = object : TypeToken<WeatherForecastVideoResponse>() {}.type

    override fun fetch(data: Unit): Call<ApiResponse<WeatherForecastVideoResponse>> = with(store.api) {
        obsalixService.getWeatherVideo()
    }

    override fun parse(source: WeatherForecastVideoResponse): WeatherForecastVideo = source.video
}
