/*
 * An API failure that exposes the response's result only when that result is a ResultModel,
 * otherwise null.
 */
package pl.obsalix.backend.api

import app.api.ApiResponse as AppApiResponse
import app.place.domain.ResultModel

class ApiException(
    message: String,
    cause: Throwable?,
    response: AppApiResponse<*>?
) : ApiCommunicationException(message, cause) {
    val result: ResultModel? = response?.result as? ResultModel
}
