/*
 * Holds either a decoded object or an ApiCommunicationException; fold calls onFailure when cause
 * is set, otherwise onSuccess.
 */
package pl.obsalix.backend.api

data class ApiResponse<T>(val obj: T?, val cause: ApiCommunicationException?) {
    inline fun fold(
        onSuccess: (T) -> Unit,
        onFailure: (ApiCommunicationException) -> Unit
    ) {
        if (cause != null) {
            onFailure(cause)
        } else {
            onSuccess(obj!!)
        }
    }
}
