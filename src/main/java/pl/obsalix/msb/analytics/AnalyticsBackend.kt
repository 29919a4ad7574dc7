/*
 * Defines the analytics operations that each mobile-services backend must implement.
 */
package pl.obsalix.msb.analytics

import android.os.Bundle

interface AnalyticsBackend {
    fun enableCollection()
    fun logEvent(name: String, bundle: Bundle?)
    fun pageEnd2(page: String?)
}
