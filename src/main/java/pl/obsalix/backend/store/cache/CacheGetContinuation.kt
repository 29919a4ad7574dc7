/*
 * Serves one CacheDefinition through the local cache, keyed by the request URL, with a per-key
 * lock around the read, fetch and write, and wraps the outcome with its time and any error.
 */
package pl.obsalix.backend.store.cache

import io.objectbox.query.QueryBuilder
import app.api.ApiObject
import kotlinx.coroutines.sync.Mutex
import pl.obsalix.backend.api.ApiCommunicationException

internal suspend operator fun <T : ApiObject, D, K> ForecastCache.get(
        definition: CacheDefinition<T, D, K>, params: D, onlyFromCache: Boolean): CacheableApiResponse<K> {
    // The Call is built even when only the cache is read, just to derive the key; on that path it
    // is never executed.
    val requestCall = definition.fetch(params)
    val objKey = requestCall.request().url.toString()
    // Requests for the same key are serialized so the cache entry is written once.
    val mut = mutexes.getOrPut(objKey) { Mutex() }
    mut.lock()
    // Only ApiCommunicationException falls back to cached data; any other exception propagates,
    // and finally still releases the lock.
    try {
        val cached = cache.query()
                .equal(DCachedObjectInfo.url, objKey, QueryBuilder.StringOrder.CASE_SENSITIVE).build().findFirst()
        with(if (onlyFromCache) {
            fallback(cached, definition, null)
        } else {
            try {
                val rawApiResponse = api.processBodyResponseRequest(requestCall)
                val parsedResult = gson.toJson(rawApiResponse, definition.type)
                val objTime = System.currentTimeMillis()
                // Reusing the found row's id overwrites that row; id 0 makes ObjectBox insert a
                // new one.
                cache.put(DCachedObject(cached?.id ?: 0, definition.requestTypeId, objKey, parsedResult, objTime))
                evictOldest(definition)
                success(rawApiResponse, definition, objTime)
            } catch (err: ApiCommunicationException) {
                fallback(cached, definition, err)
            }
        }) {
            return CacheableApiResponse(res, dateTime, cause)
        }
    } finally {
        mut.unlock()
    }
}
