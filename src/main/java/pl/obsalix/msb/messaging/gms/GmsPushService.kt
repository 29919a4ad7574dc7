/*
 * Implements MessagingService with Firebase Messaging. Fetching the token and subscribing to the
 * fixed topic each run as Firebase Tasks whose listeners report through the given callbacks, and
 * the context argument is not used.
 */
package pl.obsalix.msb.messaging.gms

import android.content.Context
import app.messaging.MessagingService
import com.google.firebase.messaging.FirebaseMessaging

object GmsPushService : MessagingService {

    /**
     * Success can deliver a null token, as the callback type allows, so callers must handle it.
     */
    override fun fetchToken(context: Context, onSuccess: (String?) -> Unit, onError: (Exception) -> Unit) {
        FirebaseMessaging.getInstance().token
            .addOnSuccessListener { onSuccess(it) }
            .addOnFailureListener { onError(it) }
    }

    /**
     * As on HMS, subscribes this installation to the topic every push is sent to.
     */
    override fun subscribeToPushTopic(context: Context, onSuccess: () -> Unit, onError: (Exception) -> Unit) {
        // Success is reported through SuccessCallbackAdapter, built around onSuccess.
        FirebaseMessaging.getInstance().subscribeToTopic("everybody")
            .addOnSuccessListener(SuccessCallbackAdapter(onSuccess))
            .addOnFailureListener { onError(it) }
    }
}
