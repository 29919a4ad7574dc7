/*
 * Signals a server-side failure with no cause, keeping the raw response's HTTP status code.
 */
package pl.obsalix.backend.api

import retrofit2.Response

class ServerException(message: String, response: Response<*>) :
    ApiCommunicationException(message, null) {

    val httpResponseCode: Int = response.raw().code
}
