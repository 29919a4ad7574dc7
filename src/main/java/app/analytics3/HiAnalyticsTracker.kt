/*
 * Forwards AnalyticsBackend calls to the HiAnalytics instance obtained from the given context.
 */
package app.analytics3

import android.content.Context
import android.os.Bundle
import com.huawei.hms.analytics.HiAnalytics
import pl.obsalix.msb.analytics.AnalyticsBackend

class HiAnalyticsTracker(context: Context) : AnalyticsBackend {

    val analytics = HiAnalytics.getInstance(context)

    // A missing or empty page name is reported as null.
    override fun pageEnd2(page: String?) =
        if (page.isNullOrEmpty()) analytics.pageEnd(null) else analytics.pageEnd(page)

    override fun enableCollection() = analytics.setAnalyticsEnabled(true)

    /**
     * Spaces in event names become underscores, so "add item" is sent as "add_item"; a null bundle
     * is sent as Bundle.EMPTY.
     */
    override fun logEvent(name: String, bundle: Bundle?) =
        analytics.onEvent(name.replace(" ", "_"), bundle ?: Bundle.EMPTY)
}
