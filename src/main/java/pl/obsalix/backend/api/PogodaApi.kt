/*
 * Fetches weather data from a backend over Retrofit, choosing base URLs and a native access token
 * by environment. Kotlin runs the two init blocks in order: the first loads the native library and
 * builds the token header, and the second builds two Retrofit services with the same Gson setup.
 * Each fetch hands a Retrofit call to processBodyResponseRequest, which runs it under the
 * configured timeout, checks status and body, and returns the body's data. Errors are rethrown
 * through mapException, and the fetch methods catch ApiCommunicationException and return it in an
 * ApiResponse with null data.
 */
package pl.obsalix.backend.api

import android.content.Context
import android.location.Location
import app.api.ApiObject
import app.api.ApiResponse as AppApiResponse
import app.indicator.Indicator2
import place.Place
import com.google.android.gms.internal.measurement.AppHelpers
import com.google.gson.GsonBuilder
import java.io.EOFException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import net.HttpClientFactory
import pl.obsalix.backend.StringResources
import pl.obsalix.backend.api.http.RequestTimeoutException
import pl.obsalix.backend.api.pojo.ApiObjectProcessingException
import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.awaitResponse
import retrofit2.converter.gson.GsonConverterFactory

class PogodaApi(
    private val dispatcher: CoroutineDispatcher,
    appCtx: Context,
    internal val configuration: Configuration,
    httpClientFactory: HttpClientFactory,
) {
    internal val pogodaService: PogodaApiService
    internal val obsalixService: WeatherVideoService
    /**
     * Passed to every pogodaService call in this class; it holds one INPL-TOKEN entry chosen by
     * environment.
     */
    internal val headers: Map<String, String>

    init {
        // The API tokens are provided by the native "keys" library.
        System.loadLibrary("keys")

        // Each environment reads its token from a different native function, which only resolves
        // after the library above is loaded.
        val indplToken: String = when (configuration.environment) {
            Environment.Prod -> getNativeKey1()
            Environment.Beta -> getNativeKey2()
            Environment.Itg -> getNativeKey3()
        }

        headers = mapOf("INPL-TOKEN" to indplToken)
    }

    init {
        // Only fields marked with @Expose are serialized or parsed, and null fields are written
        // rather than skipped.
        val gson =
            GsonBuilder()
                .serializeNulls()
                .excludeFieldsWithoutExposeAnnotation()
                .create()

        // The base URL string resource is chosen by environment, and Retrofit rejects a base URL
        // that does not end in a slash.
        val retrofit = Retrofit.Builder()
            .addConverterFactory(GsonConverterFactory.create(gson))
            .baseUrl(
                appCtx.getString(
                    when (configuration.environment) {
                        Environment.Prod -> StringResources.pogoda_api_prod_url
                        Environment.Beta -> StringResources.pogoda_api_beta_url
                        Environment.Itg -> StringResources.pogoda_api_itg_url
                    }
                )
            )
            .client(httpClientFactory.client)
            .build()

        pogodaService = retrofit.create(PogodaApiService::class.java)

        // All three environments map to the same prod URL resource here, so this service does not
        // change with configuration.
        val obsalixRetrofit = Retrofit.Builder()
            .addConverterFactory(GsonConverterFactory.create(gson))
            .baseUrl(
                appCtx.getString(
                    when (configuration.environment) {
                        Environment.Prod -> StringResources.obsalix_api_prod_url
                        Environment.Beta -> StringResources.obsalix_api_prod_url
                        Environment.Itg -> StringResources.obsalix_api_prod_url
                    }
                )
            )
            .client(httpClientFactory.client)
            .build()

        obsalixService = obsalixRetrofit.create(WeatherVideoService::class.java)
    }

    /**
     * Exceptions that are not ApiCommunicationException, such as coroutine cancellation, are not
     * caught here and still reach the caller.
     */
    internal suspend fun getIndicators(): ApiResponse<List<Indicator2>> =
        try {
            val indicatorsResult = processBodyResponseRequest(
                pogodaService.getIndicators(
                    headers,
                    configuration.apiLanguage
                )
            )
            ApiResponse(indicatorsResult.indicators, null)
        } catch (e: ApiCommunicationException) {
            ApiResponse(null, e)
        }

    suspend fun getPlace(id: Long): ApiResponse<Place> =
        try {
            val result = processBodyResponseRequest(
                pogodaService.getPlace(
                    headers,
                    id,
                    configuration.apiLanguage
                )
            )
            ApiResponse(result.place, null)
        } catch (e: ApiCommunicationException) {
            ApiResponse(null, e)
        }

    /**
     * Sends the free-text query to searchPlaces and returns the matching list.
     */
    suspend fun getPlaces(query: String): ApiResponse<List<Place>> =
        try {
            val result = processBodyResponseRequest(
                pogodaService.searchPlaces(
                    headers,
                    query,
                    configuration.apiLanguage
                )
            )
            ApiResponse(result.places, null)
        } catch (e: ApiCommunicationException) {
            ApiResponse(null, e)
        }

    /**
     * Sends the location's latitude and longitude to pogodaService.getPlaces, yet returns the
     * single place from the result.
     */
    suspend fun getPlace(location: Location): ApiResponse<Place> =
        try {
            val  result = processBodyResponseRequest(
                pogodaService.getPlaces(
                    headers,
                    location.latitude,
                    location.longitude,
                    configuration.apiLanguage,
                )
            )

            ApiResponse(result.place, null)
        } catch (e: ApiCommunicationException) {
            ApiResponse(null, e)
        }

    /**
     * Named alias that only forwards to the getPlace overload.
     */
    suspend fun getPlaceById(id: Long): ApiResponse<Place> = getPlace(id)

    suspend fun getPlaceByLocation(location: Location): ApiResponse<Place> = getPlace(location)

    /**
     * The indicators' HEAD request; its Last-Modified header tells whether the indicators changed.
     */
    internal suspend fun getIndicatorsHeader(): Response<Void> =
        processNoBodyResponseRequest(pogodaService.sendIndicators(headers, configuration.apiLanguage))

    /**
     * Switches to the dispatcher and fails once requestTimeoutMillis passes. A non-2xx status
     * throws ServerException and a null body throws ApiObjectProcessingException. The body's
     * validate() runs before its data is returned.
     */
    internal suspend fun <T : ApiObject> processBodyResponseRequest(call: Call<AppApiResponse<T>>): T =
        withContext(dispatcher) {
            withTimeout(configuration.requestTimeoutMillis) {
                // Declared outside try so the catch can pass it to mapException; it stays null
                // when awaiting the response throws.
                var response: Response<AppApiResponse<T>>? = null
                try {
                    // The response is only kept once it has passed the status check.
                    response = call.awaitResponse().apply { validateResponse() }
                    (response.body() ?: throw ApiObjectProcessingException("Response object is null"))
                        .apply { validate() }
                        .data
                } catch (e: Exception) {
                    // withTimeout throws TimeoutCancellationException, which is a
                    // CancellationException that mapException would pass through unchanged, so it
                    // is first wrapped as RequestTimeoutException.
                    val mappedException =
                        when (e) {
                            is TimeoutCancellationException -> RequestTimeoutException(e)
                            else -> e
                        }
                    throw mappedException.mapException(call, response)
                }
            }
        }

    internal fun Response<*>.validateResponse() {
        // For example, 204 passes, while 304 or 404 throws ServerException with the request URL
        // and code.
        if (this.code() !in 200..299) {
            throw ServerException(
                "When requesting ${this.raw().request.url}, response code = ${this.raw().code}",
                this,
            )
        }
    }

    internal fun Exception.mapException(
        call: Call<*>,
        response: Response<*>?
    ): Exception {
        // These already describe the failure, and cancellation has to keep propagating so the
        // coroutine stops.
        if (this is ServerException || this is CancellationException) {
            return this
        }
        val message = "When requesting ${call.request().url}"
        // An error that AppHelpers.isNetworkError accepts becomes NetworkException, but
        // EOFException falls through to ApiException like any other error.
        if (AppHelpers.isNetworkError(this)) {
            if (this !is EOFException) {
                return NetworkException(message, this)
            }
        }
        // The body is cast with as?, so a missing body or no response gives ApiException a null
        // response and a null result.
        return ApiException(message, this, response?.body() as? AppApiResponse<*>)
    }

    private external fun getNativeKey1(): String
    private external fun getNativeKey2(): String
    private external fun getNativeKey3(): String

    /**
     * equals, hashCode and toString use environment, apiLanguage and requestTimeoutSeconds; the
     * millis value is left out because it derives from the seconds.
     */
    class Configuration(
        val environment: Environment,
        val apiLanguage: String,
    ) {
        /**
         * Fixed at 6 for every instance, so its equality check never tells two configurations
         * apart.
         */
        val requestTimeoutSeconds: Int = 6

        /**
         * Computed once on first read: 6 seconds times 1000 gives 6000 ms.
         */
        val requestTimeoutMillis: Long by lazy {
            requestTimeoutSeconds.toLong() * 1000L
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Configuration) return false

            if (environment != other.environment) return false
            if (requestTimeoutSeconds != other.requestTimeoutSeconds) return false
            if (apiLanguage != other.apiLanguage) return false

            return true
        }

        override fun hashCode(): Int {
            // Mixes the same fields as equals with the 31 multiplier, so equal configurations
            // produce equal hashes.
            var result = environment.hashCode()
            result = 31 * result + requestTimeoutSeconds.hashCode()
            result = 31 * result + apiLanguage.hashCode()
            return result
        }

        override fun toString(): String {
            return "Configuration(environment=$environment, requestTimeoutSeconds=$requestTimeoutSeconds, apiLanguage=$apiLanguage)"
        }
    }

    /**
     * Adding a value requires new branches in both init blocks, because their when expressions
     * must be exhaustive.
     */
    enum class Environment {
        Prod,
        Beta,
        Itg,
    }
}
