package pl.obsalix.msb.location

import android.app.PendingIntent

/**
 * Keeps the given exception as its cause; subclasses override resolution.
 */
open class ResolvableApiException(e: Exception) : Exception(e) {
    open val resolution: PendingIntent
        get() = TODO()
}
