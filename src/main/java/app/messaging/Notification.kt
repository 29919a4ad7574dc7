/*
 * Holds a message's optional image URI, body text and title; any of them may be null.
 */
package app.messaging

import android.net.Uri

data class Notification(val imageUrl: Uri?, val body: String?, val title: String?)
