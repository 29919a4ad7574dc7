/*
 * Cache definition for a place's alerts under request type 6 with a retention limit of 50. It
 * fetches alerts in the configured API language and reduces each response to its filtered alert
 * list.
 */
package pl.obsalix.backend.store.cache

import alert.Alert
import app.alert.AlertResponse
import app.api.ApiResponse
import com.google.gson.reflect.TypeToken
import place.Place
import java.lang.reflect.Type
import retrofit2.Call

class AlertsDefinition(private val cache: ForecastCache) : CacheDefinition<AlertResponse, Place, List<Alert>>() {

    override val requestTypeId: Long = 6L

    override val retentionLimit: Long = 50L

    override val type: Type = object : TypeToken<AlertResponse>() {}.type

    override fun fetch(place: Place): Call<ApiResponse<AlertResponse>> {
        val api = cache.api
        return api.pogodaService.getAlerts(api.headers, place.id, api.configuration.apiLanguage)
    }

    override fun parse(response: AlertResponse): List<Alert> {
        // A null filtered list becomes an empty list, so parse never returns null.
        return response.filteredAlerts.orEmpty()
    }
}
