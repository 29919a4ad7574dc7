/*
 * Retrofit endpoint with no headers or parameters that returns forecast video data in the app.api
 * ApiResponse.
 */
package pl.obsalix.backend.api

import app.api.ApiResponse
import forecast.video.WeatherForecastVideoResponse
import retrofit2.Call
import retrofit2.http.GET

interface WeatherVideoService {
    @GET("widgets/weather/video/json")
    fun getWeatherVideo(): Call<ApiResponse<WeatherForecastVideoResponse>>
}
