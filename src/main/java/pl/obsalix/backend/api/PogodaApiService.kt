/*
 * Retrofit declaration of the v1.0 weather endpoints, each building a Call for places, alerts,
 * weather windows, indicators or pollution. Decoded bodies are wrapped in the ApiResponse imported
 * from app.api, not the one in this package. Every method takes a per-request header map and a
 * lang query, so callers supply both, and place-scoped routes put the numeric id into the path.
 * Only sendIndicators returns a body-less Call<Void>, which is the type
 * processNoBodyResponseRequest expects.
 */
package pl.obsalix.backend.api

import app.alert.AlertResponse
import app.api.ApiResponse
import app.indicator.IndicatorForecastConditionResponse
import app.indicator.IndicatorsConditionResponse
import app.indicator.IndicatorsResponse
import app.place.PlaceResponse
import app.place.PlacesResponse
import app.pollution.PollutionResponse
import app.weather.current.CurrentWeatherResponse2
import app.weather.daily.WindowDaily
import app.weather.minute.AWindowsMinuteResponse
import app.weather.response.WeatherWindowsResponse
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.HEAD
import retrofit2.http.HeaderMap
import retrofit2.http.Path
import retrofit2.http.Query
import weather.HourlyWindow

interface PogodaApiService {
    @GET("v1.0/places/{id}")
    fun getPlace(
        @HeaderMap headers: Map<String, String?>,
        @Path("id") placeId: Long,
        @Query("lang") languageTag: String
    ): Call<ApiResponse<PlaceResponse>>

    /**
     * The free-text query is URL-encoded by Retrofit as a query value.
     */
    @GET("v1.0/places/search")
    fun searchPlaces(
        @HeaderMap headers: Map<String, String?>,
        @Query("query") query: String,
        @Query("lang") languageTag: String
    ): Call<ApiResponse<PlacesResponse>>

    /**
     * Resolves a place from coordinates rather than an id, and unlike searchPlaces it is typed to
     * a single PlaceResponse.
     */
    @GET("v1.0/places")
    fun getPlaces(
        @HeaderMap headers: Map<String, String?>,
        @Query("lat") latitude: Double,
        @Query("lon") longitude: Double,
        @Query("lang") languageTag: String
    ): Call<ApiResponse<PlaceResponse>>

    @GET("v1.0/places/{id}/alerts")
    fun getAlerts(
        @HeaderMap headers: Map<String, String?>,
        @Path("id") placeId: Long,
        @Query("lang") languageTag: String
    ): Call<ApiResponse<AlertResponse>>

    @GET("v1.0/places/{id}/weather/current")
    fun getCurrentWeather(
        @HeaderMap headers: Map<String, String?>,
        @Path("id") placeId: Long,
        @Query("lang") languageTag: String
    ): Call<ApiResponse<CurrentWeatherResponse2>>

    /**
     * from and zoneId are sent as plain strings, so the caller sets their format.
     */
    @GET("v1.0/places/{id}/weather/windows/daily")
    fun getDailyWeatherWindows(
        @HeaderMap headers: Map<String, String?>,
        @Path("id") placeId: Long,
        @Query("from") fromDate: String,
        @Query("zoneId") zoneId: String,
        @Query("lang") languageTag: String
    ): Call<ApiResponse<WeatherWindowsResponse<WindowDaily>>>

    /**
     * amount is sent as the window query parameter, and as a String rather than a number.
     */
    @GET("v1.0/places/{id}/weather/windows/hourly")
    fun getHourlyWindows(
        @HeaderMap headers: Map<String, String?>,
        @Path("id") placeId: Long,
        @Query("from") fromDate: String,
        @Query("window") amount: String,
        @Query("lang") languageTag: String
    ): Call<ApiResponse<WeatherWindowsResponse<HourlyWindow>>>

    @GET("v1.0/places/{id}/weather/windows/minute")
    fun getMinuteWindows(
        @HeaderMap headers: Map<String, String?>,
        @Path("id") placeId: Long,
        @Query("lang") languageTag: String
    ): Call<ApiResponse<AWindowsMinuteResponse>>

    /**
     * Returns the same response type as getMinuteWindows, but is addressed by latitude and
     * longitude under locations instead of by a place id.
     */
    @GET("v1.0/locations/weather/windows/minute")
    fun getLocationMinuteWindows(
        @HeaderMap headers: Map<String, String?>,
        @Query("lat") latitude: Double,
        @Query("lon") longitude: Double,
        @Query("lang") languageTag: String
    ): Call<ApiResponse<AWindowsMinuteResponse>>

    @GET("v1.0/places/{id}/indicators/current/condition")
    fun getConditionIndicator(
        @HeaderMap headers: Map<String, String?>,
        @Path("id") placeId: Long,
        @Query("lang") languageTag: String
    ): Call<ApiResponse<IndicatorsConditionResponse>>

    /**
     * Fills two path segments, the place id and the indicator id, and sends a from date string as
     * a query.
     */
    @GET("v1.0/places/{id}/indicators/{indicatorId}/daily/condition/score")
    fun getIndicatorDailyScore(
        @HeaderMap headers: Map<String, String?>,
        @Path("id") placeId: Long,
        @Path("indicatorId") indicator: Long,
        @Query("from") fromDate: String,
        @Query("lang") languageTag: String
    ): Call<ApiResponse<IndicatorForecastConditionResponse>>

    @GET("v1.0/places/{id}/pollution")
    fun getPollution(
        @HeaderMap headers: Map<String, String?>,
        @Path("id") placeId: Long,
        @Query("lang") languageTag: String
    ): Call<ApiResponse<PollutionResponse>>

    /**
     * A HEAD request on the same path as getIndicators, so only the status and headers come back
     * and the Call has no body.
     */
    @HEAD("v1.0/indicators")
    fun sendIndicators(
        @HeaderMap headers: Map<String, String?>,
        @Query("lang") languageTag: String
    ): Call<Void>

    @GET("v1.0/indicators")
    fun getIndicators(
        @HeaderMap headers: Map<String, String?>,
        @Query("lang") languageTag: String
    ): Call<ApiResponse<IndicatorsResponse>>
}
