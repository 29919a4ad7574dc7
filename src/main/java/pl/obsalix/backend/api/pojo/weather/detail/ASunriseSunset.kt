/*
 * Gson-mapped sun times kept as raw strings until validate() parses them into the lateinit fields
 * behind sunrise and sunset. Reading either before validate throws
 * UninitializedPropertyAccessException.
 */
package pl.obsalix.backend.api.pojo.weather.detail

import app.api.ApiObject
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import pl.obsalix.backend.pojo.weather.SunTimes

data class ASunriseSunset internal constructor(
    @Expose @SerializedName("sunriseTime") private val rawSunriseTime: String?,
    @Expose @SerializedName("sunsetTime") private val rawSunsetTime: String?
) : ApiObject, SunTimes {
    internal constructor() : this(null, null)

    public lateinit var sunriseTime: LocalTime
    public lateinit var sunsetTime: LocalTime
    public override val sunrise: LocalTime
        get() = sunriseTime
    public override val sunset: LocalTime
        get() = sunsetTime

    /**
     * A malformed time makes LocalTime.parse throw DateTimeParseException out of validate.
     */
    override fun validate() {
        sunriseTime = LocalTime.parse(rawSunriseTime, timeFormatter)
        sunsetTime = LocalTime.parse(rawSunsetTime, timeFormatter)
    }

    companion object {
        /**
         * HH needs a two-digit 24-hour value, so "06:45" parses but "6:45" does not.
         */
        private val timeFormatter: DateTimeFormatter = DateTimeFormatter.ofPattern("HH:mm")
    }
}
