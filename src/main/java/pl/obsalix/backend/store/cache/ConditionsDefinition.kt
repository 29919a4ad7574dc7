/*
 * Fetches a place's indicator conditions in the configured API language under request type 7, with
 * a retention limit of 50. Each condition becomes an IndicatorCondition whose message and
 * description come from the indicator store's level configuration.
 */
package pl.obsalix.backend.store.cache

import app.api.ApiResponse
import com.google.gson.reflect.TypeToken
import app.indicator.IndicatorsConditionResponse
import pl.obsalix.backend.pojo.indicator.IndicatorCondition
import place.Place
import java.lang.reflect.Type
import retrofit2.Call

class ConditionsDefinition(private val cache: ForecastCache) : CacheDefinition<IndicatorsConditionResponse, Place, List<IndicatorCondition>>() {

    override val requestTypeId: Long = 7L

    override val retentionLimit: Long = 50L

    override val type: Type = object : TypeToken<IndicatorsConditionResponse>() {}.type

    override fun fetch(place: Place): Call<ApiResponse<IndicatorsConditionResponse>> {
        val api = cache.api
        return api.pogodaService.getConditionIndicator(api.headers, place.id, api.configuration.apiLanguage)
    }

    override fun parse(response: IndicatorsConditionResponse): List<IndicatorCondition> {
        return response.conditions.map {
            // The lookup uses both the condition's id and its level, so two levels of one
            // indicator can get different texts.
            val config = cache.indicatorStore.findLevelConfig(it.id, it.level)
            // When no config matches, the message and description are empty strings rather than
            // null.
            IndicatorCondition(it.id, it.score, it.level, config?.msg ?: "", config?.description ?: "")
        }
    }

}
