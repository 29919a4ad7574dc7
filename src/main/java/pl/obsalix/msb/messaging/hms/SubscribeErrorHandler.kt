/*
 * Handles a failed topic subscription by choosing between a retry and reporting the error. The
 * retry is another subscription attempt to "everybody" with the original callbacks and a plain
 * onError. Because of that, a second failure is reported, not retried. Any other status code, or
 * an exception that is not an ApiException, goes straight to onError.
 */
package pl.obsalix.msb.messaging.hms

import android.content.Context
import com.huawei.hms.common.ApiException

class SubscribeErrorHandler(
    private val context: Context,
    private val onSuccess: () -> Unit,
    private val onError: (Exception) -> Unit
) :
    (Exception) -> Unit {
    override fun invoke(e: Exception) = handleError(e)

    // On this status code a token is fetched first and the subscription is retried
    fun handleError(error: Exception) {
        (error as? ApiException)?.let {
            when (it.statusCode) {
                907122030 -> {
                    HmsPushService.fetchToken(context, {
                        HmsPushService.subscribeTopic(
                            context,
                            "everybody",
                            onSuccess,
                            onError
                        )
                    }, onError)
                }
                else -> onError(error)
            }
        } ?: onError(error)
    }
}
