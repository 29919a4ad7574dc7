/*
 * Pairs a timestamp with the communication error that came with it, as CacheableApiResponse builds
 * it when a result carries both, and compares by value on those two fields.
 */
package pl.obsalix.backend.store.cache

import pl.obsalix.backend.api.ApiCommunicationException
import java.time.LocalDateTime

class CachedObjectSupplement(val objDateTime: LocalDateTime, val cause: ApiCommunicationException) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CachedObjectSupplement) return false

        if (objDateTime != other.objDateTime) return false
        if (cause != other.cause) return false

        return true
    }

    /**
     * Combines both hashes with the usual multiplier of 31, consistent with equals.
     */
    override fun hashCode(): Int {
        var result = objDateTime.hashCode()
        result = 31 * result + cause.hashCode()
        return result
    }

    override fun toString(): String {
        return "CachedObjectSupplement(objDateTime=$objDateTime, cause=$cause)"
    }
}
