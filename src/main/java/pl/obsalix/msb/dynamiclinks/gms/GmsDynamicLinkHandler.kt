/*
 * Resolves Firebase dynamic links on GMS devices. canHandle accepts hosts ending in .page.link,
 * and handleLink asks Firebase for the intent's link and passes the result to the callback through
 * the adapter and mapper, or passes the failure to onError.
 */
package pl.obsalix.msb.dynamiclinks.gms

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import dynamiclink.DynamicLinkCallback
import dynamiclink.DynamicLinkHandler

internal object GmsDynamicLinkHandler : DynamicLinkHandler {

    /**
     * Dynamic links live on a page.link domain; any other link is not one.
     */
    override fun canHandle(uri: Uri): Boolean = uri.host?.endsWith(".page.link") == true

    override fun handleLink(activity: Activity, intent: Intent, callback: DynamicLinkCallback) {
        // Both listeners are scoped to the activity, so the Task API removes them when the
        // activity stops and a late result is not delivered.
        FirebaseDynamicLinks.getInstance().getDynamicLink(intent)
            .addOnSuccessListener(activity, OnSuccessAdapter(0, DynamicLinkMapper(callback::onSuccess)))
            .addOnFailureListener(activity) { callback.onError(it) }
    }
}
