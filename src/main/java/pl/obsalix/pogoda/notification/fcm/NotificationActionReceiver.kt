/*
 * Listens for notification action broadcasts and, for the cancel action, reports a push-close
 * analytics event with the values carried in the intent.
 */
package pl.obsalix.pogoda.notification.fcm

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.analytics.AnalyticsEvent
import app.analytics.ScreenTracker
import pl.obsalix.pogoda.utils.extensions.getParcelableCompat

class NotificationActionReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {

        // The values extra is required: a missing extras bundle or missing entry throws here, even
        // for actions that are then ignored.
        val values: NotificationEventValues =
            intent.extras?.getParcelableCompat("NOTIFICATION_EXTRAS_EVENT_VALUES", NotificationEventValues::class.java)!!

        when (intent.action) {
            "pl.obsalix.pogoda.fcm.ACTION_CANCEL" -> ScreenTracker.sendNotificationEvent(
                context,
                AnalyticsEvent.PUSH_CLOSE_EVENT,
                values
            )
        }
    }
}
