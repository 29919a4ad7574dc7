/*
 * Sends analytics to Firebase Analytics, and puts off setting up Firebase until the first call
 * that needs the analytics instance.
 */
package pl.obsalix.msb.analytics.gms

import android.content.Context
import android.os.Bundle
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import logging.AppLogger
import pl.obsalix.msb.analytics.AnalyticsBackend

class GmsAnalyticsBackend(context: Context) : AnalyticsBackend {
    /**
     * The lazy block runs once, on first use, so FirebaseApp is initialized before getInstance and
     * never in the constructor.
     */
    private val analyticsLazy = lazy {
        FirebaseApp.initializeApp(context)
        FirebaseAnalytics.getInstance(context)
    }
    override fun enableCollection() = analyticsLazy.value.setAnalyticsCollectionEnabled(true)
    override fun logEvent(name: String, bundle: Bundle?) = analyticsLazy.value.logEvent(name, bundle)
    override fun pageEnd2(page: String?) {
        AppLogger.logger.log("pageEnd() is not supported in gms")
    }
}
