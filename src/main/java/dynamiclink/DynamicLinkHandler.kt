/*
 * Contract for handlers that accept a Uri and process a link, reporting through a callback.
 */
package dynamiclink

import android.app.Activity
import android.content.Intent
import android.net.Uri

internal interface DynamicLinkHandler {
    fun canHandle(uri: Uri): Boolean
    fun handleLink(activity: Activity, intent: Intent, callback: DynamicLinkCallback)
}
