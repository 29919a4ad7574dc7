package pl.obsalix.backend.store.cache

import ac.a_2
import android.location.Location
import minute.MinuteWindow
import app.weather.minute.WindowsMinuteResponse
import retrofit2.Call
import java.lang.reflect.Type

/**
 * Same response as PlaceCacheDefinition, but addressed by coordinates instead of a place id.
 */
class LocationCacheDefinition(private val store: CacheStore) :
        CacheDefinition<WindowsMinuteResponse, Location, List<MinuteWindow>>() {
    override val freshnessHours = 9L
    override val retentionLimit = 50L
    override val type: Type = object : a_2<WindowsMinuteResponse>() {}.type

    override fun fetch(data: Location): Call<*> = with(store.api) {
        val location = data
        // Coordinates are sent unrounded, so every distinct fix makes a distinct request.
        pogodaService.getLocationMinuteWindows(headers, location.latitude, location.longitude,
                configuration.currentLangCode)
    }

    override fun parse(source: WindowsMinuteResponse): List<MinuteWindow> = source.minutes
}
