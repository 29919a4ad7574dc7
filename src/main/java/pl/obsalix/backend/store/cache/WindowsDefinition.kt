/*
 * Fetches daily weather windows for a place under request type 2, with a retention limit of 50.
 * Each response is reduced to its window list, which is empty when the list is null.
 */
package pl.obsalix.backend.store.cache

import app.api.ApiResponse
import com.google.gson.reflect.TypeToken
import app.weather.daily.WindowDaily
import place.Place
import com.google.android.gms.internal.measurement.AppHelpers
import app.weather.response.WeatherWindowsResponse
import java.lang.reflect.Type
import retrofit2.Call

class WindowsDefinition(private val cache: ForecastCache) : CacheDefinition<WeatherWindowsResponse<WindowDaily>, Place, List<WindowDaily>>() {

    override val requestTypeId: Long = 2L

    override val retentionLimit: Long = 50L

    /**
     * The TypeToken keeps the generic argument WindowDaily, which a plain class reference would
     * lose when Gson reads cached JSON.
     */
    override val type: Type = object : TypeToken<WeatherWindowsResponse<WindowDaily>>() {}.type

    override fun fetch(place: Place): Call<ApiResponse<WeatherWindowsResponse<WindowDaily>>> {
        val api = cache.api
        // The date part of AppHelpers.nowInPlace(place), as ISO yyyy-MM-dd text, is sent together
        // with the place's timezone id.
        val date = AppHelpers.nowInPlace(place).toLocalDate().toString()
        return api.pogodaService.getDailyWeatherWindows(api.headers, place.id, date, place.timezoneId, api.configuration.apiLanguage)
    }

    override fun parse(response: WeatherWindowsResponse<WindowDaily>): List<WindowDaily> {
        return response.weatherWindows.orEmpty()
    }
}
