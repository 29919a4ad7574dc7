/*
 * Implements the app's messaging service on Huawei Push Kit by fetching a push token and
 * subscribing to a shared topic. The blocking token fetch runs on a new thread. Subscription wraps
 * the caller's callbacks. On failure, SubscribeErrorHandler may fetch a token and call
 * subscribeTopic again.
 */
package pl.obsalix.msb.messaging.hms

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.huawei.agconnect.AGConnectOptionsBuilder
import com.huawei.hms.aaid.HmsInstanceId
import com.huawei.hms.push.HmsMessaging
import app.messaging.MessagingService
import kotlin.concurrent.thread

object HmsPushService : MessagingService {

    override fun fetchToken(
        ctx: Context,
        onSuccess: (String?) -> Unit,
        onError: (Exception) -> Unit
    ) {
        // The app id from the AGConnect options is used as the id passed to getToken.
        val senderId = AGConnectOptionsBuilder().build(ctx).getString("client/app_id")
        val handler = Handler(Looper.getMainLooper())
        // getToken blocks, so it runs off the calling thread, and the handler makes both onSuccess
        // and onError run on the main looper.
        thread {
            try {
                HmsInstanceId.getInstance(ctx).getToken(senderId, "HCM").let { token ->
                    handler.post {
                        onSuccess(token)
                    }
                }
            } catch (e: Exception) {
                handler.post {
                    onError(e)
                }
            }
        }
    }

    /**
     * Failures go through SubscribeErrorHandler rather than straight to onError, so one status
     * code can lead to a token fetch and a retry.
     */
    override fun subscribeToPushTopic(context: Context, onSuccess: () -> Unit, onError: (Exception) -> Unit) {
        subscribeTopic(
            context,
            "everybody",
            SubscribeSuccessCallback(onSuccess),
            SubscribeErrorHandler(
                context,
                onSuccess,
                onError
            )
        )
    }

    fun subscribeTopic(
        context: Context,
        topic: String,
        onSuccess: () -> Unit,
        onError: (Exception) -> Unit
    ) {
        HmsMessaging.getInstance(context).subscribe(topic)
            .addOnSuccessListener(HmsSuccessListener(onSuccess))
            .addOnFailureListener(HmsFailureListener(onError))
    }
}
