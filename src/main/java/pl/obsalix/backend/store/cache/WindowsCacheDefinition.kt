package pl.obsalix.backend.store.cache

import ac.a_2
import hourly.AWindowHourly
import place.Place
import retrofit2.Call
import app.weather.response.WeatherWindowsResponse
import java.lang.reflect.Type
import java.time.LocalDate
import java.time.ZoneId

class WindowsCacheDefinition(private val store: CacheStore) :
        CacheDefinition<WeatherWindowsResponse<AWindowHourly>, Place, List<AWindowHourly>>() {
    override val freshnessHours = 3L
    override val retentionLimit = 50L
    override val type: Type = object : a_2<WeatherWindowsResponse<AWindowHourly>>() {}.type

    override fun fetch(data: Place): Call<*> = with(store.api) {
        // The series starts at 23:00 of the previous day in the place's own zone, one hour before
        // local midnight, in one-hour steps.
        pogodaService.getHourlyWindows(headers, data.id,
                LocalDate.now(ZoneId.of(data.timezoneId)).minusDays(1).atTime(23, 0).format(AWindowHourly.dateTimeFormatter),
                "1h", configuration.currentLangCode)
    }

    override fun parse(source: WeatherWindowsResponse<AWindowHourly>): List<AWindowHourly> = source.windows
}
