/*
 * Holds an integer temperature, an integer image value and description text.
 */
package app.weather.detail

data class DetailWeatherData(
    val temperature: Int,
    val weatherImg: Int,
    val description: String
)
