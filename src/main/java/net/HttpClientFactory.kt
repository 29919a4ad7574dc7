package net

import android.content.Context
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient

/**
 * Builds the one OkHttp client that both Retrofit services of PogodaApi share.
 */
class HttpClientFactory(context: Context, configuration: Configuration) {

    val client: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(configuration.connectTimeoutSeconds, TimeUnit.SECONDS)
        .build()

    class Configuration(val connectTimeoutSeconds: Long = 10L)
}
