/*
 * Holds a summary plus a list of timed precipitation entries. The adapter shows each Weather as a
 * list row and the whole object in the widget row.
 */
package pl.obsalix.pogoda.weather.minutes

import pl.obsalix.backend.pojo.weather.PrecipitationIntensity
import pl.obsalix.backend.pojo.weather.PrecipitationType

data class MinutesWeatherData(
    val summary: Summary,
    val weather: List<Weather>
) {
    data class Summary (
        val icon: Int,
        val description: String
    )

    data class Weather(
        val hour: Int,
        val minute: Int,
        val type: PrecipitationType,
        val threshold: PrecipitationIntensity,
        val header: String,
        val averageCloud: Int
    ) {
        /**
         * Zero-pads both parts: hour 7 and minute 5 give "07:05".
         */
        fun formatTime(): String = "${"%02d".format(hour)}:${"%02d".format(minute)}"
    }
}
