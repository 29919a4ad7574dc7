/*
 * Awaits a body-less Retrofit call under the configured millisecond timeout and returns the
 * response once it passes validateResponse. Any exception is rethrown through mapException with no
 * body; a timeout is first wrapped in RequestTimeoutException.
 */
package pl.obsalix.backend.api

import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout
import pl.obsalix.backend.api.http.RequestTimeoutException
import retrofit2.Call
import retrofit2.Response
import retrofit2.awaitResponse

internal suspend fun PogodaApi.processNoBodyResponseRequest(call: Call<Void>): Response<Void> =
    withTimeout(
        configuration.requestTimeoutMillis
    ) {
        try {
            val response = call.awaitResponse()
            // This call sits inside the try, so anything it throws is mapped like a transport
            // failure.
            response.validateResponse()
            response
        } catch (e: Exception) {
            // A timeout is reported as an I/O failure of the request
            val cause = if (e is TimeoutCancellationException) RequestTimeoutException(e) else e
            throw cause.mapException(call, null)
        }
    }
