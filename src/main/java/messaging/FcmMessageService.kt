/*
 * Turns a push message that carries a notification payload into a system notification. Analytics
 * events are sent when the message arrives and again after the notification is posted. A tap opens
 * an external link when the data holds one the in-app link handler can't take. Otherwise a tap
 * opens MainActivity with all the message data as extras. Dismissing the notification broadcasts
 * to NotificationActionReceiver. A new token triggers updateToken and is registered with
 * AppsFlyer.
 */
package messaging

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import app.analytics.AnalyticsEvent
import app.analytics.ScreenTracker
import app.messaging.MessagingHolder
import app.messaging.RemoteMessage as PushMessage
import app.messaging.ExceptionConsumer
import app.messaging.UnitCallback
import com.appsflyer.AppsFlyerLib
import dynamiclink.DynamicLinkProvider
import logging.AppLogger
import pl.obsalix.backend.PogodaService
import pl.obsalix.pogoda.MainActivity
import pl.obsalix.pogoda.R
import pl.obsalix.pogoda.notification.fcm.NotificationActionReceiver
import push.PushMessageHandler

class FcmMessageService(val context: Context) : PushMessageHandler() {

    override fun onMessageReceived(pushMessage: PushMessage) {

        // Data-only messages are ignored entirely, and no analytics event is sent for them.
        if (pushMessage.notification != null) {

            ScreenTracker.sendNotificationEvent(context, AnalyticsEvent.PUSH_RECEIVED, pushMessage.toEventValues())

            with(pushMessage.notification) {
                val title = this?.title
                val body = this?.body

                val notification = if (this != null) {
                    // The builder uses the channel that createNotificationChannel sets up; on
                    // Android O and later the notification is not shown unless that channel
                    // exists.
                    NotificationCompat.Builder(context, context.getString(R.string.appNotificationChannelId))
                            .apply {
                                setSmallIcon(R.drawable.notification)
                                setContentTitle(title)
                                setContentText(body)
                                setVibrate(PUSH_VIBRATION_PATTERN)
                                setAutoCancel(true)

                                // Every push uses the same id. A new notification replaces the one
                                // on screen, and FLAG_UPDATE_CURRENT replaces the extras of the
                                // earlier pending intents.
                                val notificationId = PogodaService.UNIQUE_IDENTIFIER
                                val intentCancel = Intent(context, NotificationActionReceiver::class.java).apply {
                                    action = "pl.obsalix.pogoda.fcm.ACTION_CANCEL"
                                    putExtra("NOTIFICATION_EXTRAS_EVENT_VALUES", pushMessage.toEventValues())
                                }

                                // An explicit mutability flag is required for pending intents on
                                // recent Android versions.
                                val pendingIntentCancel = PendingIntent.getBroadcast(context, notificationId, intentCancel, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                                setDeleteIntent(pendingIntentCancel)

                                val link = pushMessage.data["link"]
                                // A link counts as in-app only when it is non-blank and the
                                // dynamic link handler accepts its parsed Uri.
                                val isInAppLink = link != null && link.isNotBlank() && DynamicLinkProvider.handler.canHandle(Uri.parse(link))

                                val intent: Intent

                                // Example: a non-blank link the handler rejects opens an
                                // ACTION_VIEW intent. A missing, blank or in-app link falls
                                // through to MainActivity.
                                if (!isInAppLink && link != null && link.isNotBlank()) {
                                    intent = Intent(Intent.ACTION_VIEW)
                                    intent.data = Uri.parse(link)

                                } else {
                                    intent = Intent(context, MainActivity::class.java)
                                    // Copies every data entry, including the link itself, as an
                                    // extra for MainActivity.
                                    pushMessage.data.forEach { intent.putExtra(it.key, it.value) }
                                }

                                // The tap intent carries the same event values as the delete
                                // intent.
                                intent.putExtra("NOTIFICATION_EXTRAS_EVENT_VALUES", pushMessage.toEventValues())
                                val pendingIntent = PendingIntent.getActivity(context, PogodaService.UNIQUE_IDENTIFIER, intent,
                                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                                setContentIntent(pendingIntent)

                                val bigTextStyle = NotificationCompat.BigTextStyle()
                                // The body is set again as big text so long messages can be
                                // expanded.
                                bigTextStyle.bigText(body)
                                setStyle(bigTextStyle)
                            }
                            .build()
                } else null

                // Logs the message and posts nothing when there is no notification to show.
                if (notification == null) {
                    AppLogger.instance.error("Malformed fcm message received")
                    return
                }

                val notificationManager = NotificationManagerCompat.from(context)
                val uniqueNotificationId = PogodaService.UNIQUE_IDENTIFIER
                notificationManager.notify(uniqueNotificationId, notification)

                // The shown event is sent only after notify, so it is skipped whenever the method
                // returns early.
                ScreenTracker.sendNotificationEvent(context, AnalyticsEvent.PUSH_SHOW_EVENT, pushMessage.toEventValues())
            }
        }
    }

    override fun onNewToken(token: String) {
        updateToken(context, UnitCallback, ExceptionConsumer)
        // The new token is also registered with AppsFlyer for uninstall tracking.
        AppsFlyerLib.getInstance().updateServerUninstallToken(context, token)
        AppLogger.instance.debug("onNewToken")
    }

}
