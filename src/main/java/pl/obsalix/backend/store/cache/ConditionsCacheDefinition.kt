package pl.obsalix.backend.store.cache

import ac.a_2
import app.indicator.IndicatorConditionForecast
import app.indicator.IndicatorForecastConditionResponse
import place.getLocalDateTime
import retrofit2.Call
import java.lang.reflect.Type

/**
 * Keyed by place and indicator, and both ids go into the request. Entries stay fresh for 10 hours.
 */
class ConditionsCacheDefinition(private val store: CacheStore) :
        CacheDefinition<IndicatorForecastConditionResponse, CacheStore.IndicatorForecastParams, List<IndicatorConditionForecast>>() {
    override val freshnessHours = 10L
    override val retentionLimit = 50L
    override val type: Type = object : a_2<IndicatorForecastConditionResponse>() {}.type

    override fun fetch(data: CacheStore.IndicatorForecastParams): Call<*> = with(store.api) {
        // The date sent is the place's current local date, as ISO yyyy-MM-dd.
        pogodaService.getIndicatorDailyScore(headers, data.place.id, data.indicator.id,
                data.place.getLocalDateTime().toLocalDate().toString(), configuration.currentLangCode)
    }

    override fun parse(source: IndicatorForecastConditionResponse): List<IndicatorConditionForecast> = source.conditions
}
