/*
 * Holds the vibration pattern shared by the channel and each notification, and creates the app's
 * notification channel once. It also converts a push message into the event values attached to
 * analytics events and notification intents.
 */
package messaging

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import app.messaging.RemoteMessage as PushMessage
import androidx.core.app.NotificationManagerCompat
import pl.obsalix.pogoda.R
import pl.obsalix.pogoda.notification.fcm.NotificationEventValues

/**
 * Vibration timings in milliseconds: wait 100, vibrate 500, pause 500.
 */
val PUSH_VIBRATION_PATTERN = longArrayOf(100, 500, 500)

fun createNotificationChannel(context: Context) {
    // Notification channels exist only from Android O; older versions need no setup.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        val notificationManager = NotificationManagerCompat.from(context)
        val channelId = context.getString(R.string.appNotificationChannelId)

        // Creation is skipped when the channel already exists, so calling this repeatedly has no
        // further effect.
        if (notificationManager.getNotificationChannel(channelId) == null) {
            // The app name is inserted into both the channel title and the channel description
            // strings.
            val channelTitle = context.getString(R.string.notificationChannelTitle, context.getString(R.string.app_name))
            val notificationChannel = NotificationChannel(channelId, channelTitle, NotificationManager.IMPORTANCE_DEFAULT)

            val channelDescription = context.getString(R.string.notificationChannelDescription, context.getString(R.string.app_name))
            notificationChannel.description = channelDescription
            notificationChannel.enableVibration(true)
            notificationChannel.vibrationPattern = PUSH_VIBRATION_PATTERN
            notificationChannel.enableLights(true)

            notificationManager.createNotificationChannel(notificationChannel)
        }
    }
}

fun PushMessage.toEventValues(): NotificationEventValues {
    // A missing link or title becomes an empty string, and the action is always "manual".
    val link = data["link"] ?: ""
    val title = notification?.title ?: ""
    val action = "manual"

    return NotificationEventValues(action, link, title)
}
