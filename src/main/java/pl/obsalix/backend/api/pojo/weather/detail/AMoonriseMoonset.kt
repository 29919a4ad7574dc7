/*
 * Gson-mapped moon data whose raw strings become typed values only when validate() runs. It parses
 * the rise and set times into lateinit fields that back moonrise and moonset, and turns the day of
 * the cycle into an Int. Reading moonrise or moonset before validate throws.
 */
package pl.obsalix.backend.api.pojo.weather.detail

import app.api.ApiObject
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import pl.obsalix.backend.pojo.weather.MoonInfo
import pl.obsalix.backend.pojo.weather.MoonPhase

// Moon times arrive under the same keys as the sun times
data class AMoonriseMoonset internal constructor(
    @Expose @SerializedName("sunriseTime") private val rawSunriseTime: String?,
    @Expose @SerializedName("sunsetTime") private val rawSunsetTime: String?,
    @Expose @SerializedName("dayOfTheCycle") private val rawDayOfTheCycle: String?,
    @Expose @SerializedName("phaseLabel") private val rawPhase: String?
) : ApiObject, MoonInfo {
    /**
     * Starts with every raw value null, leaving them for Gson to fill.
     */
    internal constructor() : this(null, null, null, null) {}

    public lateinit var sunriseTime: LocalTime
    public lateinit var sunsetTime: LocalTime
    public override val moonrise: LocalTime
        get() = sunriseTime
    public override val moonset: LocalTime
        get() = sunsetTime

    /**
     * Computed once, on first read, and then cached; any label outside the six listed, including
     * null, maps to UNKNOWN.
     */
    override val phase: MoonPhase by lazy {
        when (rawPhase) {
            "NEW_MOON" -> MoonPhase.NEW_MOON
            "WAXING_GIBBOUS" -> MoonPhase.WAXING_GIBBOUS
            "WAXING_CRESCENT" -> MoonPhase.WAXING_CRESCENT
            "FIRST_QUARTER" -> MoonPhase.FIRST_QUARTER
            "FULL_MOON" -> MoonPhase.FULL_MOON
            "THIRD_QUARTER" -> MoonPhase.THIRD_QUARTER
            else -> MoonPhase.UNKNOWN
        }
    }

    var dayOfTheCycle: Int = 0
    override val illuminationPercent: Int get() = dayOfTheCycle

    override fun validate() {
        // If this parse throws, sunsetTime stays unassigned and dayOfTheCycle keeps 0.
        sunriseTime = LocalTime.parse(rawSunriseTime, timeFormatter)
        sunsetTime = LocalTime.parse(rawSunsetTime, timeFormatter)
        // Text that is missing or not numeric falls back to 0 instead of throwing: "12" gives 12
        // and "x" gives 0.
        dayOfTheCycle = rawDayOfTheCycle?.toIntOrNull() ?: 0
    }

    companion object {
        private val timeFormatter: DateTimeFormatter = DateTimeFormatter.ofPattern("HH:mm")
    }
}
