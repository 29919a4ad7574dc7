/*
 * Holds one day of a forecast as read by Gson into raw date and parameter fields, and validate()
 * turns these into a parsed LocalDate, a validated DailyWeatherParameters and the ordered windows
 * list. Nearly all interface properties read straight through parameters, so they, date and
 * windows can be used only after validate() has run; before that the lateinit fields throw.
 * Equality, hashing and toString look only at the raw fields.
 */
package app.weather.daily

import app.api.ApiObject
import app.weather.params.EnvironmentalParam
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException
import pl.obsalix.backend.api.pojo.ApiObjectProcessingException
import pl.obsalix.backend.api.pojo.weather.detail.AMoonriseMoonset
import pl.obsalix.backend.api.pojo.weather.detail.ASunriseSunset
import pl.obsalix.backend.pojo.weather.DailyWindowData
import pl.obsalix.backend.pojo.weather.DetailedDailyWindow
import pl.obsalix.backend.pojo.weather.ParcelableWindow10Daily
import pl.obsalix.backend.pojo.weather.WindDirection
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class WindowDaily : ApiObject, DetailedDailyWindow {
    companion object {
        /**
         * Parses text with a four-digit year, a two-digit month and a two-digit day joined by
         * hyphens.
         */
        val dateFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")
    }

    /**
     * Filled by Gson from the date key; null when the key is absent, and parsed only in
     * validate().
     */
    @Expose
    @SerializedName("date")
    private val rawDate: String? = null
    @Expose
    @SerializedName("parameters")
    private val rawParameters: DailyWeatherParameters? = null

    /**
     * Assigned only in validate(); reading it earlier throws UninitializedPropertyAccessException.
     */
    override lateinit var date: LocalDate
    lateinit var parameters: DailyWeatherParameters
    override val windows: List<EnvironmentalParam>
        get() = environmentalParams
    lateinit var environmentalParams: List<EnvironmentalParam>

    /**
     * Throws NullPointerException when the validated parameters carry no sun data.
     */
    override val detail: ASunriseSunset
        get() = parameters.sun!!
    override val summary: String
        get() = parameters.phrase
    override val windSpeed: Int
        get() = parameters.averageWindForce
    override val windDirection: WindDirection
        get() = parameters.windDirection
    /**
     * Like detail, this throws when the parameters have no moon data.
     */
    override val moon: AMoonriseMoonset
        get() = parameters.moon!!
    override val iconId: Int
        get() = parameters.iconId
    override val maxTemp: Int
        get() = parameters.maxTemp
    override val minTemp: Int
        get() = parameters.minTemp
    override val precipitationProbability: Int
        get() = parameters.precipProbability
    override val rainSum: Double
        get() = parameters.rainSum
    override val snowSum: Double
        get() = parameters.snowSum
    /**
     * Always false.
     */
    override val isHoliday: Boolean?
        get() = false

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WindowDaily) return false

        if (rawDate != other.rawDate) return false
        if (rawParameters != other.rawParameters) return false

        return true
    }

    override fun hashCode(): Int {
        // Kotlin's nullable hashCode gives 0 for a null field, so an object missing its date or
        // parameters still hashes.
        var result = rawDate.hashCode()
        result = 31 * result + (rawParameters.hashCode())
        return result
    }

    override fun toString(): String {
        return "AWindowDaily(rawDate=$rawDate, rawParameters=$rawParameters)"
    }

    override fun toParcelable(): ParcelableWindow10Daily = super.toParcelable()

    override fun validate() {
        // A parse failure is rethrown as ApiObjectProcessingException naming the date field and
        // its raw value, with the parse error kept as the cause.
        date = try {
            LocalDate.parse(rawDate ?: "", dateFormatter)
        } catch (e: DateTimeParseException) {
            throw ApiObjectProcessingException.Factory.create("date", rawDate, e)
        }
        // Missing parameters fall back to a fresh default object, which is validated too, so
        // parameters is set whenever that validation succeeds.
        parameters = (rawParameters ?: DailyWeatherParameters()).apply { validate() }

        // The flags record whether rain or snow already leads the list, so the same entry is not
        // added again lower down.
        var rainParam: EnvironmentalParam? = null
        var snowParam: EnvironmentalParam? = null
        var precipParam: EnvironmentalParam? = null
        var isRainBuilt = false
        var isSnowBuilt = false
        // Rain or snow alone leads the list; mixed or no precipitation is shown as one combined entry.
        if ((rainSum.toDouble() > 0.0 && snowSum.toDouble() > 0.0) ||
            (rainSum.toDouble() == 0.0 && snowSum.toDouble() == 0.0)) {
            // build precip
            precipParam = EnvironmentalParam.ParamFactory.build(
                EnvironmentalParam.ParamType.PRECIPITATION,
                parameters.precipSum,
                precipitationProbability,
                parameters.precipHours
            )
        } else if (rainSum.toDouble() > 0.0) {
            // Example: rainSum 2.5 and snowSum 0.0 reach this branch, so rain leads the list and
            // the later rain slot is skipped.
            isRainBuilt = true
            rainParam = EnvironmentalParam.ParamFactory.rain(rainSum, parameters.rainProbability, parameters.rainHours)
        } else if (snowSum.toDouble() > 0.0) {
            isSnowBuilt = true
            snowParam = EnvironmentalParam.ParamFactory.snow(snowSum, parameters.snowProbability, parameters.snowHours)
        }

        // listOfNotNull drops the null slots; the order is lead precipitation, temperature, wind,
        // storms, extra rain, extra snow, sun, clouds. Example: rain 1.0 and snow 0.5 take the
        // combined branch with neither flag set, so rain and snow also appear after storms.
        environmentalParams = listOfNotNull(
            precipParam ?: rainParam ?: snowParam,
            EnvironmentalParam.ParamFactory.temperature(parameters.maxSensedTemp, null, minTemp),
            EnvironmentalParam.ParamFactory.wind(windDirection, windSpeed, parameters.maxWindForce),
            EnvironmentalParam(
                EnvironmentalParam.ParamType.STORMS,
                listOf(
                    EnvironmentalParam.ParamItem(
                        EnvironmentalParam.ParamItem.ItemType.PROBABILITY,
                        parameters.stormsProbability.toString(),
                        EnvironmentalParam.ParamItem.Unit.PercentUnit
                )
            )),
            if (!isRainBuilt && rainSum.toDouble() > 0.0) EnvironmentalParam.ParamFactory.rain(
                rainSum, parameters.rainProbability, parameters.rainHours
            ) else null,
            if (!isSnowBuilt && snowSum.toDouble() > 0.0) EnvironmentalParam.ParamFactory.snow(
                snowSum, parameters.snowProbability, parameters.snowHours
            ) else null,
            EnvironmentalParam.ParamFactory.sun(parameters.averageUvIndex, parameters.sunnyHours),
            EnvironmentalParam.ParamFactory.clouds(parameters.averageCloud, null, null)
        )
    }
}
