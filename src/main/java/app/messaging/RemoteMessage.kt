/*
 * Received push message with a nullable sender, a non-null string data map and an optional
 * Notification.
 */
package app.messaging

data class RemoteMessage(
    val from: String?,
    val data: Map<String, String>,
    val notification: Notification?
)
