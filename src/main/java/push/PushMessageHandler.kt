package push

import android.content.Context
import app.messaging.MessagingHolder
import app.messaging.RemoteMessage

/**
 * The app's handler of pushes, set as MessagingHolder.backend at start; the platform messaging
 * service hands it every message and every new token.
 */
abstract class PushMessageHandler {

    abstract fun onMessageReceived(pushMessage: RemoteMessage)

    abstract fun onNewToken(token: String)

    /**
     * Registers the current token for the app's pushes again, through the platform messaging
     * service (the subscription to the topic every push is sent to).
     */
    fun updateToken(context: Context, onSuccess: () -> Unit, onError: (Exception) -> Unit) =
        MessagingHolder.messagingService.subscribeToPushTopic(context, onSuccess, onError)
}
