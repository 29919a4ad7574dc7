/*
 * Holds one hourly weather window deserialized by Gson, including the raw date string, weekday and
 * parameter block. validate has to run before any other member is read. It parses the date,
 * substitutes default parameters when none arrived, and builds the ordered list of environmental
 * params. Every DetailedWindowData property reads from the parameters that validate fills in, so
 * reading one earlier throws UninitializedPropertyAccessException.
 */
package weather

import app.api.ApiObject
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import app.weather.params.EnvironmentalParam
import pl.obsalix.backend.api.pojo.ApiObjectProcessingException
import pl.obsalix.backend.pojo.weather.DetailedWindowData
import pl.obsalix.backend.pojo.weather.ParcelableWindow24Hourly
import pl.obsalix.backend.pojo.weather.WindDirection
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException

class HourlyWindow : ApiObject, DetailedWindowData {

    public companion object {

    /**
     * Expects text such as "2024-05-01 13:00:00", with a space rather than ISO's "T" between date
     * and time.
     */
    val dateTimeFormatter: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
    }

    @Expose
    @SerializedName("date")
    private val rawDateTime : String? = null
    
    @Expose
    @SerializedName("weekDay")
    private val weekDay : String? = null

    @Expose
    @SerializedName("parameters")
    private val rawParameters : AHourlyWeatherParameters? = null

    /**
     * Assigned only by validate, from rawDateTime.
     */
    override lateinit var dateTime : LocalDateTime

    public lateinit var parameters : AHourlyWeatherParameters
        private set

    public lateinit var environmentalParams : List<EnvironmentalParam>
        private set

    override val windows: List<EnvironmentalParam>
        get() = environmentalParams

    override val summary: String
        get() = parameters.phrase ?: ""

    override val windSpeed: Int
        get() = parameters.averageWindForce

    override val windDirection: WindDirection
        get() = parameters.windDirection

    override val sensedTemp: Int
        get() = parameters.averageShadowSensedTemp

    override val isDayLight: Boolean
        get() = parameters.isDayLight

    override val averageTemp: Int
        get() = parameters.averageTemp

    override val iconId: Int
        get() = parameters.iconId

    override val precipitationProbability: Int
        get() = parameters.precipitationProbability

    override val rainSum: Double
        get() = parameters.rainSum

    override val snowSum: Double
        get() = parameters.snowSum

    /**
     * A missing date makes parse throw NullPointerException, and unparseable text throws
     * DateTimeParseException. Both are rethrown as ApiObjectProcessingException naming the "date"
     * field, and in either case the remaining properties stay uninitialised.
     */
    public override fun validate() {
        // Initialize
        val dt = rawDateTime
        try {
            dateTime = LocalDateTime.parse(dt, dateTimeFormatter)
        } catch (e : DateTimeParseException) {
            throw ApiObjectProcessingException.Factory.create("date", dt, e)
        } catch (e : NullPointerException) {
            throw ApiObjectProcessingException.Factory.create("date", dt, e)
        }

        // Validate, falling back to default parameters
        parameters = ApiObject.valueOrDefault(rawParameters) { AHourlyWeatherParameters() }
        // Build params
        val windows = arrayOfNulls<EnvironmentalParam>(8)

        var wasRainWindowCreated = false
        var wasSnowWindowCreated = false

        // Param type: Rain and Snow common
        windows[0] = if (rainSum > 0 && snowSum > 0 || rainSum == 0.0 && snowSum == 0.0) {
            val totalPrecipitation = parameters.totalPrecipitation
            wasRainWindowCreated = false
            wasSnowWindowCreated = false
            EnvironmentalParam.ParamFactory.build(EnvironmentalParam.ParamType.PRECIPITATION, totalPrecipitation, parameters.precipitationProbability, null)
        } else if (rainSum > 0) {
            wasRainWindowCreated = true
            wasSnowWindowCreated = false
            EnvironmentalParam.ParamFactory.rain(rainSum, parameters.rainPrecipitationProbability, null)
        } else if (snowSum > 0) {
            wasSnowWindowCreated = true
            wasRainWindowCreated = false
            EnvironmentalParam.ParamFactory.snow(snowSum, parameters.snowPrecipitationProbability, null)
        } else {
            null
        }

        // Param type: Temp
        windows[1] = EnvironmentalParam.ParamFactory.temperature(sensedTemp, parameters.averageDewPoint, null)

        // Param type: Wind
        windows[2] = EnvironmentalParam.ParamFactory.wind(windDirection, windSpeed, parameters.maxWindForce)

        // Param type: Rain
        windows[3] = if (!wasRainWindowCreated && rainSum > 0) {
            EnvironmentalParam.ParamFactory.rain(rainSum, parameters.rainPrecipitationProbability, null)
        } else {
            null
        }

        // Param type: Snow
        windows[4] = if (!wasSnowWindowCreated && snowSum > 0) {
            EnvironmentalParam.ParamFactory.snow(snowSum, parameters.snowPrecipitationProbability, null)
        } else {
            null
        }

        // Param type: Humidity
        windows[5] = EnvironmentalParam.ParamFactory.humidity(parameters.averageHumidity, parameters.averageIndoorHumidity)

        // Param type: Sun
        windows[6] = EnvironmentalParam.ParamFactory.sun(parameters.uvIndex, null)

        // Param type: Clouds
        windows[7] = EnvironmentalParam.ParamFactory.clouds(parameters.averageCloud, parameters.averageVisibility, parameters.averageCeiling)

        // Drops the empty slots while keeping slot order. With only rain, the result is rain,
        // temperature, wind, humidity, sun, clouds.
        environmentalParams = windows.filterNotNull()
    }

    /**
     * Delegates to the interface's default conversion.
     */
    override fun toParcelable(): ParcelableWindow24Hourly {
        return super.toParcelable()
    }

    override fun toString(): String {
        return "AWindowHourly(rawDateTime=" + rawDateTime + ", weekDay=" + weekDay + ", rawParameters=" + rawParameters + ")"
    }

    /**
     * Hashes only the three deserialized fields, matching equals, so two instances compare equal
     * before and after validate.
     */
    override fun hashCode(): Int {
        var result = rawDateTime?.hashCode() ?: 0
        result = result * 31 + (weekDay?.hashCode() ?: 0)
        result = result * 31 + (rawParameters?.hashCode() ?: 0)
        return result
    }

    /**
     * Derived state such as dateTime and environmentalParams is ignored. Equality rests purely on
     * the raw JSON fields.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HourlyWindow) return false

        if (this.rawDateTime != other.rawDateTime) return false
        if (this.weekDay != other.weekDay) return false
        if (this.rawParameters != other.rawParameters) return false

        return true
    }

}
