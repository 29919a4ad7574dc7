/*
 * Receives Firebase Cloud Messaging events and forwards them to whichever backend is registered in
 * MessagingHolder. Incoming Firebase messages are copied field by field into the app's own message
 * and notification types, and new tokens are passed on unchanged. When no backend is set, messages
 * and tokens are dropped. Deleted-message, sent and send-error events go only to the base class.
 */
package pl.obsalix.msb.messaging.gms

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import app.messaging.MessagingHolder
import app.messaging.Notification as PushNotification
import app.messaging.RemoteMessage as PushMessage

class GMSMessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)
        MessagingHolder.backend?.onMessageReceived(
            PushMessage(
                from = message.from,
                data = message.data,
                notification = message.notification?.let {
                    PushNotification(
                        imageUrl = it.imageUrl,
                        body = it.body,
                        title = it.title
                    )
                }
            )
        )
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        MessagingHolder.backend?.onNewToken(token)
    }

    override fun onDeletedMessages() {
        super.onDeletedMessages()
    }

    override fun onMessageSent(msgId: String) {
        super.onMessageSent(msgId)
    }

    override fun onSendError(msgId: String, error: Exception) {
        super.onSendError(msgId, error)
    }
}
