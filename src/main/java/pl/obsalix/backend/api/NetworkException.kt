/*
 * Marks an API failure whose underlying cause was a network error.
 */
package pl.obsalix.backend.api

class NetworkException(
    message: String,
    cause: Throwable?
) : ApiCommunicationException(message, cause)
