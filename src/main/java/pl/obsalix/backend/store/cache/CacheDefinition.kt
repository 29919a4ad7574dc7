/*
 * Describes one cached request: how to build its call from input D, the stored type for T, and how
 * to extract result K from T.
 */
package pl.obsalix.backend.store.cache

import app.api.ApiObject
import app.api.ApiResponse
import retrofit2.Call
import java.lang.reflect.Type

abstract class CacheDefinition<T : ApiObject, in D, out K> {
    abstract fun fetch(data: D): Call<ApiResponse<T>>
    abstract val retentionLimit: Long
    abstract val requestTypeId: Long
    abstract val type: Type
    abstract fun parse(source: T): K
}
