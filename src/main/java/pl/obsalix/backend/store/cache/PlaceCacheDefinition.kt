package pl.obsalix.backend.store.cache

import ac.a_2
import minute.MinuteWindow
import app.weather.minute.WindowsMinuteResponse
import place.Place
import retrofit2.Call
import java.lang.reflect.Type

/**
 * Minute windows for a known place id, fresh for 8 hours, with at most 50 retained.
 */
class PlaceCacheDefinition(private val store: CacheStore) :
        CacheDefinition<WindowsMinuteResponse, Place, List<MinuteWindow>>() {
    override val freshnessHours = 8L
    override val retentionLimit = 50L
    override val type: Type = object : a_2<WindowsMinuteResponse>() {}.type

    override fun fetch(data: Place): Call<*> = with(store.api) {
        pogodaService.getMinuteWindows(headers, data.id, configuration.currentLangCode)
    }

    override fun parse(source: WindowsMinuteResponse): List<MinuteWindow> = source.minutes
}
