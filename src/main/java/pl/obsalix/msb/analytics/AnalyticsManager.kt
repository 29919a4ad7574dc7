/*
 * Keeps one process-wide analytics facade. It picks its backend once, when it is built, based on
 * the current mobile services, and then passes every call on to that backend.
 */
package pl.obsalix.msb.analytics

import android.content.Context
import android.os.Bundle
import app.analytics3.HiAnalyticsTracker
import pl.obsalix.msb.analytics.gms.GmsAnalyticsBackend
import pl.obsalix.msb.core.ImplementationSwitch.select
import pl.obsalix.msb.core.SingletonHolder

class AnalyticsManager(context: Context) {
    companion object : SingletonHolder<AnalyticsManager, Context>(::AnalyticsManager)
    /**
     * Services.currentImplementation must be set before the first getInstance call, because
     * reading an unset lateinit property throws.
     */
    private val backend: AnalyticsBackend = select(
            hms = { HiAnalyticsTracker(context) },
            gms = { GmsAnalyticsBackend(context) }
    )

    fun enableCollection() = backend.enableCollection()

    fun logEvent(name: String, bundle: Bundle?) = backend.logEvent(name, bundle)
}
