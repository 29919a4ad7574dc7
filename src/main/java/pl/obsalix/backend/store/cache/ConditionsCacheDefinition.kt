/*
 * Caches daily condition scores for one place and indicator, calling the service with both ids and
 * a date, and returns the response's condition list.
 */
package pl.obsalix.backend.store.cache

import com.google.gson.reflect.TypeToken
import app.indicator.IndicatorConditionForecast
import app.indicator.IndicatorForecastConditionResponse
import app.api.ApiResponse
import com.google.android.gms.internal.measurement.AppHelpers
import retrofit2.Call
import java.lang.reflect.Type

class ConditionsCacheDefinition(private val store: ForecastCache) :
        CacheDefinition<IndicatorForecastConditionResponse, ForecastCache.IndicatorForecastWeatherParams, List<IndicatorConditionForecast>>() {
    override val requestTypeId = 10L
    override val retentionLimit = 50L
    override val type: Type = object : TypeToken<IndicatorForecastConditionResponse>() {}.type

    /**
     * The date is the local date of AppHelpers.nowInPlace for the place, written by
     * LocalDate.toString in ISO year-month-day form, so the request arguments change with the day
     * at that place.
     */
    override fun fetch(data: ForecastCache.IndicatorForecastWeatherParams): Call<ApiResponse<IndicatorForecastConditionResponse>> = with(store.api) {
        pogodaService.getIndicatorDailyScore(headers, data.place.id, data.indicator.id,
                AppHelpers.nowInPlace(data.place).toLocalDate().toString(), configuration.apiLanguage)
    }

    override fun parse(source: IndicatorForecastConditionResponse): List<IndicatorConditionForecast> = source.conditions
}
