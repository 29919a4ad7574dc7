package pl.obsalix.msb.location

import android.app.PendingIntent

/**
 * Keeps the given exception as its cause; subclasses override getResolution.
 */
open class ResolvableApiException(e: Exception) : Exception(e) {
    open fun getResolution(): PendingIntent {
        TODO()
    }
}
