package pl.obsalix.backend.store.cache

import ac.a_2
import place.Place
import app.place.PlaceResponse
import retrofit2.Call
import java.lang.reflect.Type

/**
 * Looks up one place by its numeric id. Parse keeps only the place from the response.
 */
class ByIdCacheDefinition(private val store: CacheStore) : CacheDefinition<PlaceResponse, Long, Place>() {
    override val freshnessHours = 11L
    override val retentionLimit = 50L
    override val type: Type = object : a_2<PlaceResponse>() {}.type

    override fun fetch(data: Long): Call<*> = with(store.api) {
        pogodaService.getPlace(headers, data, configuration.currentLangCode)
    }

    override fun parse(source: PlaceResponse): Place = source.place
}
