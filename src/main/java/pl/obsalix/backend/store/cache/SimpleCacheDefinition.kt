package pl.obsalix.backend.store.cache

import ac.a_2
import retrofit2.Call
import video.WeatherForecastVideo
import forecast.video.WeatherForecastVideoResponse
import java.lang.reflect.Type

class SimpleCacheDefinition(private val store: CacheStore) :
        CacheDefinition<WeatherForecastVideoResponse, Unit, WeatherForecastVideo>() {
    override val freshnessHours = 4L
    /**
     * A limit of 1 keeps a single entry, since the request takes no input.
     */
    override val retentionLimit = 1L
    override val type: Type = object : a_2<WeatherForecastVideoResponse>() {}.type

    /**
     * Returns the typed Call, which is narrower than the base signature.
     */
    override fun fetch(data: Unit): Call<WeatherForecastVideoResponse> = with(store.api) {
        obsalixService.getVideo()
    }

    override fun parse(source: WeatherForecastVideoResponse): WeatherForecastVideo = source.video
}
