/*
 * Feeds FCM traffic to a GMSMessagingService built by Robolectric and checks what the app does
 * with it. The first test delivers one notification message twice, inspects the single posted
 * notification and its content intent, and fires its delete intent. It then reads, in order
 * through nextEvent, the analytics events that reached a local CollectorServer. The second test
 * hands the service a new token and looks for it under the "AppsFlyer" log tag.
 */
package pl.obsalix.pogoda.notification.fcm

import android.app.Notification
import android.app.NotificationManager
import android.os.Bundle
import android.os.Looper
import app.analytics.AnalyticsEvent
import app.tracking.AnalyticsTracker
import collector.CollectorServer
import com.google.firebase.messaging.RemoteMessage
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import pl.obsalix.msb.messaging.gms.GMSMessagingService
import pl.obsalix.pogoda.MainActivity
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class PushTest {
    private val app = RuntimeEnvironment.getApplication()

    /** The next collector event whose first label is [category]. */
    private fun nextEvent(collector: CollectorServer, category: String): JSONObject {
        // Messages of other types or categories are skipped. A poll that finds nothing in 10 s
        // returns null, and the !! ends the loop with an exception instead of waiting forever.
        while (true) {
            val json = JSONObject(collector.messages.poll(10, TimeUnit.SECONDS)!!)
            if (json.getString("Msg_Type") == "EVENT" && json.getString("ec0") == category) return json
        }
    }

    @Test
    fun aMessageFromFcmPostsItsNotificationThatOpensMainActivityReplacesThePreviousOneAndItsDismissalReachesTheReceiver() = CollectorServer(18090).use { collector ->
        AnalyticsTracker.appState.start(1)
        val message = RemoteMessage(Bundle().apply {
            putString("from", "sender")
            putString("gcm.n.e", "1")
            putString("gcm.notification.title", "Burza")
            putString("gcm.notification.body", "Silny wiatr")
            putString("place", "36917")
        })
        // a second push replaces the first one's notification
        repeat(2) { Robolectric.buildService(GMSMessagingService::class.java).create().get().onMessageReceived(message) }

        // single confirms that the second push replaced the first notification instead of adding
        // another.
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("Burza", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Silny wiatr", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        val open = shadowOf(notification.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, open.component!!.className)
        // The place id sent in the push data travels as an extra of the intent that opens
        // MainActivity.
        assertEquals("36917", open.getStringExtra("place"))

        notification.deleteIntent.send()
        // The delete intent's broadcast is handled on the main looper, so the looper is idled
        // before events are read.
        shadowOf(Looper.getMainLooper()).idle()
        // Two pushes give received and show twice each, and the dismissal adds one close: five
        // events in that order.
        val events = listOf(AnalyticsEvent.PUSH_RECEIVED, AnalyticsEvent.PUSH_SHOW_EVENT).let { it + it } + AnalyticsEvent.PUSH_CLOSE_EVENT
        val received = events.map { nextEvent(collector, "webpush") }
        // Labels ec0 to ec4 are read with empty ones dropped, so each event's labels must equal
        // its ecs exactly.
        assertEquals(events.map { it.ecs.toList() }, received.map { json ->
            (0 until 5).mapNotNull { json.optString("ec$it").takeIf(String::isNotEmpty) }
        })
        // the push's type, link and title travel as custom variables 1 to 3
        assertTrue(received.all { it.getString("Event_Data").endsWith("&3=Burza") })
    }

    @Test
    fun aNewTokenFromFcmReachesTheAppsHandler() {
        Robolectric.buildService(GMSMessagingService::class.java).create().get().onNewToken("token-1")
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(ShadowLog.getLogsForTag("AppsFlyer").any { it.msg == "uninstall token token-1" })
    }
}
