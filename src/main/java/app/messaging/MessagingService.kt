/*
 * Callback-based push contract: fetchToken reports a possibly null token or an exception, and
 * subscribeToPushTopic reports success or an exception.
 */
package app.messaging

import android.content.Context

interface MessagingService {
    fun fetchToken(
        context: Context,
        onSuccess: (String?) -> Unit,
        onError: (Exception) -> Unit
    )

    fun subscribeToPushTopic(
        context: Context,
        onSuccess: () -> Unit,
        onError: (Exception) -> Unit
    )
}
