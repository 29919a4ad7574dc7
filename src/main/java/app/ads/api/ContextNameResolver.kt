package app.ads.api

import android.content.Context

/**
 * Maps an Android [Context] to a name.
 */
fun interface ContextNameResolver {
    /** @return the resolved name. Must not return null. */
    fun resolve(context: Context): String
}
