/*
 * Turns a pending dynamic link result into DynamicLinkData2 for the callback, and passes null when
 * the result is null.
 */
package pl.obsalix.msb.dynamiclinks.gms

import com.google.firebase.dynamiclinks.PendingDynamicLinkData
import dynamiclink.DynamicLinkData2

internal class DynamicLinkMapper(private val onSuccess: (DynamicLinkData2?) -> Unit) : (Any?) -> Unit {
    override fun invoke(result: Any?) = onSuccess.invoke((result as PendingDynamicLinkData?)?.let {
        DynamicLinkData2(
                it.clickTimestamp,
                it.link,
                it.minimumAppVersion.toLong()
        )
    })
}
