/*
 * Caches hourly weather windows for a place, requesting from yesterday's 23:00 in the place's own
 * time zone with "1h", and returns the window list.
 */
package pl.obsalix.backend.store.cache

import com.google.gson.reflect.TypeToken
import app.api.ApiResponse
import weather.HourlyWindow
import place.Place
import retrofit2.Call
import app.weather.response.WeatherWindowsResponse
import java.lang.reflect.Type
import java.time.LocalDate
import java.time.ZoneId

class WindowsCacheDefinition(private val store: ForecastCache) :
        CacheDefinition<WeatherWindowsResponse<HourlyWindow>, Place, List<HourlyWindow>>() {
    override val requestTypeId = 3L
    override val retentionLimit = 50L
    override val type: Type = object : TypeToken<WeatherWindowsResponse<HourlyWindow>>() {}.type

    override fun fetch(data: Place): Call<ApiResponse<WeatherWindowsResponse<HourlyWindow>>> = with(store.api) {
        // For example, if today in the place's zone is the 10th, the start is the 9th at 23:00,
        // formatted with HourlyWindow.dateTimeFormatter; ZoneId.of throws for an unknown
        // timezoneId.
        pogodaService.getHourlyWindows(headers, data.id,
                LocalDate.now(ZoneId.of(data.timezoneId)).minusDays(1).atTime(23, 0).format(HourlyWindow.dateTimeFormatter),
                "1h", configuration.apiLanguage)
    }

    /**
     * A null window list becomes empty, so callers always get a list.
     */
    override fun parse(source: WeatherWindowsResponse<HourlyWindow>): List<HourlyWindow> = source.weatherWindows.orEmpty()
}
