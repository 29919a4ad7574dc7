/*
 * IOException that wraps a timeout; processNoBodyResponseRequest wraps
 * TimeoutCancellationException in it.
 */
package pl.obsalix.backend.api.http

import java.io.IOException

class RequestTimeoutException(cause: Exception) : IOException(cause)
