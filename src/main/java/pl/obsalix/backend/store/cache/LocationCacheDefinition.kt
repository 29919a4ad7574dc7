/*
 * Caches minute weather for a raw device location by sending its latitude and longitude; it shares
 * the response type and parse with PlaceCacheDefinition but has its own request type id and
 * service call.
 */
package pl.obsalix.backend.store.cache

import com.google.gson.reflect.TypeToken
import android.location.Location
import app.api.ApiResponse
import app.weather.minute.AMinuteWeather
import app.weather.minute.AWindowsMinuteResponse
import retrofit2.Call
import java.lang.reflect.Type

class LocationCacheDefinition(private val store: ForecastCache) :
        CacheDefinition<AWindowsMinuteResponse, Location, AMinuteWeather?>() {
    override val requestTypeId = 9L
    override val retentionLimit = 50L
    override val type: Type = object : TypeToken<AWindowsMinuteResponse>() {}.type

    override fun fetch(data: Location): Call<ApiResponse<AWindowsMinuteResponse>> = with(store.api) {
        val location = data
        pogodaService.getLocationMinuteWindows(headers, location.latitude, location.longitude,
                configuration.apiLanguage)
    }

    /**
     * May return null, since the minutes field is passed through as it is.
     */
    override fun parse(source: AWindowsMinuteResponse): AMinuteWeather? = source.minutes
}
