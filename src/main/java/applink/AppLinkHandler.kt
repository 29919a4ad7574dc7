/*
 * Adapts AGConnect app linking to the DynamicLinkHandler contract. canHandle logs a note and
 * returns false for every uri, while handleLink still works when called directly.
 */
package applink

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.huawei.agconnect.applinking.AGConnectAppLinking
import dynamiclink.DynamicLinkHandler
import dynamiclink.DynamicLinkCallback
import logging.AppLogger

internal object AppLinkHandler : DynamicLinkHandler {

    override fun canHandle(uri: Uri): Boolean {
        AppLogger.instance.log("Dynamic link is ALWAYS false!\n" +
                "1. We haven't sent notifications from Huawei console so far\n" +
                "2. HMS requires an activity as an argument and we haven't got one when we need to use this function")
        return false
    }

    override fun handleLink(activity : Activity, intent: Intent, callback: DynamicLinkCallback) {
        // The lookup is asynchronous, and its outcome reaches the caller only through these two
        // listener wrappers around the callback.
        AGConnectAppLinking.getInstance().getAppLinking(activity)
            .addOnSuccessListener(SuccessListener(callback))
            .addOnFailureListener(FailureListener(callback))
    }
}
