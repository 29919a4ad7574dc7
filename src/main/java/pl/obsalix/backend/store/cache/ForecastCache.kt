/*
 * Keeps API responses as JSON rows in one ObjectBox box and returns them either freshly fetched or
 * from storage. Each CacheDefinition supplies a request type id, a retention limit, a fetch call,
 * a Gson type and a parse step. ForecastCache holds one instance of each definition, built with
 * itself so they can reach its api and indicator store. load runs on the injected dispatcher,
 * while success and fallback build GetResult values. deleteCached and evictOldest prune rows per
 * request type, and sync clears three definitions' rows when the API language changes.
 */
package pl.obsalix.backend.store.cache

import com.google.gson.GsonBuilder
import io.objectbox.Box
import io.objectbox.BoxStore
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext
import pl.obsalix.backend.AppPreferences
import pl.obsalix.backend.api.ApiCommunicationException
import pl.obsalix.backend.api.PogodaApi
import pl.obsalix.backend.pojo.indicator.Indicator
import pl.obsalix.backend.store.indicator.IndicatorsStore
import pl.obsalix.backend.sync.Syncable
import place.Place
import app.api.ApiObject
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.util.concurrent.ConcurrentHashMap

/**
 * Cache for forecast data (weather & indicators) which can read data from network or return it from database.
 */
class ForecastCache(
    private val dispatcher: CoroutineDispatcher,
    store: BoxStore,
    val api: PogodaApi,
    val indicatorStore: IndicatorsStore
) : Syncable {

    /**
     * All definitions share this single box; every query here tells their rows apart by
     * requestTypeId.
     */
    internal val cache: Box<DCachedObject> = store.boxFor(DCachedObject::class.java)

    internal val gson = GsonBuilder()
        .excludeFieldsWithoutExposeAnnotation()
        .create()

    /**
     * A thread-safe map that lets coroutines on the dispatcher look up one Mutex per string key
     * without extra locking.
     */
    internal val mutexes = ConcurrentHashMap<String, Mutex>()

    val currentDefinition = CurrentDefinition(this)
    val windowsDefinition = WindowsDefinition(this)
    val windowsCacheDefinition = WindowsCacheDefinition(this)
    val simpleCacheDefinition = SimpleCacheDefinition(this)
    val pollutionDefinition = PollutionDefinition(this)
    val alertsDefinition = AlertsDefinition(this)
    val conditionsDefinition = ConditionsDefinition(this)
    val placeCacheDefinition = PlaceCacheDefinition(this)
    val locationCacheDefinition = LocationCacheDefinition(this)
    val conditionsCacheDefinition = ConditionsCacheDefinition(this)
    val byIdCacheDefinition = ByIdCacheDefinition(this)

    override suspend fun sync() {
        // If rows were stored under a different language than the current API language, all rows
        // of these three definitions are deleted.
        if (AppPreferences.cacheStoreLanguage != AppPreferences.apiLanguage) {
            deleteCached(conditionsDefinition)
            deleteCached(conditionsCacheDefinition)
            deleteCached(byIdCacheDefinition)
        }
        // The language is written after every check, so the next sync compares against the
        // language now in use.
        AppPreferences.cacheStoreLanguage = AppPreferences.apiLanguage
    }

    /**
     * Fetches from the network and stores the result; on a failed request the stored copy is
     * returned with its time and the cause.
     */
    suspend fun <T : ApiObject, D, K> load(params: D, definition: CacheDefinition<T, D, K>): CacheableApiResponse<K> =
        withContext(dispatcher) { get(definition, params, false) }


    /**
     * The timestamp is epoch milliseconds converted to local time in the system zone; cause stays
     * null for a fresh response.
     */
    internal fun <T : ApiObject, K> success(response: T, definition: CacheDefinition<T, *, K>, timestamp: Long): GetResult<K> {
        return GetResult<K>().apply {
            dateTime = LocalDateTime.ofInstant(Instant.ofEpochMilli(timestamp), ZoneId.systemDefault())
            res = definition.parse(response)
        }
    }

    /**
     * The cause is set to the given error in every case. With no row, res and dateTime stay null.
     * Otherwise the JSON is read back with the definition's Gson type, validate() runs before
     * parse, and dateTime comes from the row's stored time.
     */
    internal fun <T : ApiObject, K> fallback(cached: DCachedObject?, definition: CacheDefinition<T, *, K>, error: ApiCommunicationException?): GetResult<K> {
        return GetResult<K>().apply {
            cause = error
            res = if (cached == null) {
                null
            } else {
                gson.fromJson<T>(cached.data, definition.type).apply { validate() }.let {
                    dateTime = LocalDateTime.ofInstant(Instant.ofEpochMilli(cached.timestampMs), ZoneId.systemDefault());
                    definition.parse(it)
                }
            }
        }
    }

    fun <T : ApiObject, D, K> deleteCached(definition: CacheDefinition<T, D, K>) {
        // Matches every row of this definition's request type; for example, all rows with id 7 for
        // conditions.
        val dCachedObjectBox = cache.query().equal(DCachedObjectInfo.requestTypeId, definition.requestTypeId)
        dCachedObjectBox.build().remove()
    }

    /**
     * Removes at most one row per call: the one with the smallest timestamp, and only when rows of
     * this type exceed the limit. With a limit of 50, 51 rows drop to 50 and 53 rows drop to 52.
     */
    internal fun evictOldest(definition: CacheDefinition<*, *, *>) {
        val boxForRequestType = cache.query().equal(DCachedObjectInfo.requestTypeId, definition.requestTypeId)
        val queryForRequestType = boxForRequestType.build()
        if (queryForRequestType.count() > definition.retentionLimit) {
            val dCachedObjectBox = cache
                    .query()
                    .equal(DCachedObjectInfo.requestTypeId, definition.requestTypeId)
                    .order(DCachedObjectInfo.timestampMs)
                    .build()

            // Ascending order by timestampMs puts the oldest row's id first.
            cache.remove(dCachedObjectBox.findIds()[0])
        }
    }

    /**
     * Mutable holder filled by success and fallback: res is the parsed value, dateTime is when the
     * data was stored, and cause is the request error, if any.
     */
    data class GetResult<K>(var res: K? = null, var dateTime: LocalDateTime? = null, var cause: ApiCommunicationException? = null)

    /**
     * Parameters of an indicator forecast request for a place.
     */
    data class IndicatorForecastWeatherParams(val place: Place, val indicator: Indicator)
}
