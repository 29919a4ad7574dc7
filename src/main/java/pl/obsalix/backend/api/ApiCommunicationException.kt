/*
 * Sealed base type that lets callers catch every API communication failure with a single catch.
 */
package pl.obsalix.backend.api

sealed class ApiCommunicationException(
    message: String,
    cause: Throwable?,
) : Exception(message, cause) {
    companion object
}
