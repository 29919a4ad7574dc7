package pl.obsalix.backend.store.cache

import com.google.android.gms.internal.measurement.e3_2
import pl.obsalix.backend.api.ApiCommunicationException
import java.time.LocalDateTime

class CacheableApiResponse<out T>(val obj: T?, val objTime: LocalDateTime?, val cause: ApiCommunicationException?) {
    /**
     * True when a failed call was answered with a stored copy: both the cause and that copy's time
     * are present.
     */
    val hasSupplement = cause != null && objTime != null
    /**
     * Depends only on a missing cause, so obj may still be null.
     */
    val isSuccess = cause == null
    /**
     * The !! cannot fail, because hasSupplement checked both fields.
     */
    fun toSupplement() = if (hasSupplement) CachedObjectSupplement(objTime!!, cause!!) else null

    object CacheableResponseUtils {
        fun List<CacheableApiResponse<*>>.findFirstCause(): ApiCommunicationException? {
            return this.find { it.cause != null }?.cause
        }

        /**
         * Takes the first supplemented response and logs its cause. Returns null if none has one.
         */
        fun List<CacheableApiResponse<*>>.findSupplement(): CachedObjectSupplement? {
            return this.find { it.hasSupplement }?.let {
                val cause = it.cause!!
                e3_2.x("Supplement", cause)
                CachedObjectSupplement(it.objTime!!, cause)
            }
        }

        /**
         * Returns true for an empty list.
         */
        fun allHaveValues(responses: List<CacheableApiResponse<*>>): Boolean {
            return responses.all { it.obj != null }
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CacheableApiResponse<*>) return false

        if (obj != other.obj) return false
        if (objTime != other.objTime) return false
        if (cause != other.cause) return false

        return true
    }

    override fun hashCode(): Int {
        var result = obj?.hashCode() ?: 0
        result = 31 * result + (objTime?.hashCode() ?: 0)
        result = 31 * result + (cause?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "CacheableApiResponse(obj=$obj, objTime=$objTime, cause=$cause)"
    }
}
