/*
 * Wraps a cache lookup result: the value, the time tied to it, and the communication error if the
 * fetch failed. Helpers scan lists of such results for the first error, for the first result that
 * has both an error and a time, or for whether every value is present.
 */
package pl.obsalix.backend.store.cache

import com.google.android.gms.internal.measurement.AppHelpers
import pl.obsalix.backend.api.ApiCommunicationException
import java.time.LocalDateTime

class CacheableApiResponse<out T>(val value: T?, val time: LocalDateTime?, val cause: ApiCommunicationException?) {
    /**
     * True when a fetch error is paired with a time, which toSupplement turns into a
     * CachedObjectSupplement.
     */
    val hasSupplement = cause != null && time != null
    /**
     * Depends only on a missing cause, so value may still be null.
     */
    val isSuccess = cause == null
    fun toSupplement() = if (hasSupplement) CachedObjectSupplement(time!!, cause!!) else null

    object CacheableResponseUtils {
        fun findFirstCause(responses: List<CacheableApiResponse<*>>): ApiCommunicationException? {
            return responses.find { it.cause != null }?.cause
        }

        /**
         * Returns null for an empty list or when no item has both fields; otherwise it logs the
         * cause as a warning before building the supplement.
         */
        fun findSupplement(responses: List<CacheableApiResponse<*>>): CachedObjectSupplement? {
            return responses.find { it.hasSupplement }?.let {
                val cause = it.cause!!
                AppHelpers.logWarning("Supplement", cause)
                CachedObjectSupplement(it.time!!, cause)
            }
        }

        /**
         * An empty list yields true.
         */
        fun allHaveValues(responses: List<CacheableApiResponse<*>>): Boolean {
            return responses.all { it.value != null }
        }
    }

    /** The same helpers, callable on the type and on a list of responses. */
    companion object {
        fun findFirstCause(responses: List<CacheableApiResponse<*>>) = CacheableResponseUtils.findFirstCause(responses)
        fun findSupplement(responses: List<CacheableApiResponse<*>>) = CacheableResponseUtils.findSupplement(responses)
        fun allHaveValues(responses: List<CacheableApiResponse<*>>) = CacheableResponseUtils.allHaveValues(responses)

        /**
         * The JVM names are needed because each extension compiles to a method taking a List,
         * which would clash with the same-named companion functions above.
         */
        @JvmName("findFirstCauseOf")
        fun List<CacheableApiResponse<*>>.findFirstCause() = CacheableResponseUtils.findFirstCause(this)

        @JvmName("allHaveValuesOf")
        fun List<CacheableApiResponse<*>>.allHaveValues() = CacheableResponseUtils.allHaveValues(this)
    }

    /**
     * Value equality over all three fields; value is compared with its own equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CacheableApiResponse<*>) return false

        if (value != other.value) return false
        if (time != other.time) return false
        if (cause != other.cause) return false

        return true
    }

    override fun hashCode(): Int {
        var result = value?.hashCode() ?: 0
        result = 31 * result + (time?.hashCode() ?: 0)
        result = 31 * result + (cause?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "CacheableApiResponse(value=$value, time=$time, cause=$cause)"
    }
}

typealias CacheableResponse<T> = CacheableApiResponse<T>
