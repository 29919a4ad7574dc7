/*
 * Function object that converts the configured timeout from seconds to milliseconds on each call,
 * so 30 becomes 30000.
 */
package pl.obsalix.backend.api

import java.util.concurrent.TimeUnit

class TimeoutMillisProvider(private val configuration: PogodaApi.Configuration) :
    () -> Long {
    override fun invoke(): Long =
        TimeUnit.MILLISECONDS.convert(
            configuration.requestTimeoutSeconds.toLong(),
            TimeUnit.SECONDS
        )
}
