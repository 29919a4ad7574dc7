package pl.obsalix.backend.api

import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout
import pl.obsalix.backend.api.http.RequestTimeoutException
import retrofit2.Call
import retrofit2.Response
import retrofit2.await

/**
 * Runs a body-less call under the configured timeout and rethrows any failure wrapped together
 * with the call.
 */
internal suspend fun PogodaApi.processNoBodyResponseRequest(call: Call<Void>): Response<Void> =
    withTimeout(
        configuration.timeoutMillis
    ) {
        try {
            val response = call.await()
            // Inside the try, so a validation failure is wrapped too.
            validateResponse(response)
            response
        } catch (e: Exception) {
            // A timeout is reported as an I/O failure of the request
            val cause = if (e is TimeoutCancellationException) RequestTimeoutException(e) else e
            throw wrapException(call, null, cause)
        }
    }
