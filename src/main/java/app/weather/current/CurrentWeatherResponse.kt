/*
 * Receives the current weather from JSON as raw strings and nested objects through Gson-annotated
 * fields. validate then turns them into typed numbers, enums and a fixed list of six environmental
 * parameter groups. The WindowForecast overrides read only the typed fields, so they return
 * defaults until validate runs, and the lateinit fields throw if they are read before it. equals,
 * hashCode and toString use only the raw fields, so two responses built from the same JSON compare
 * equal whatever their derived state.
 */
package app.weather.current

import app.api.ApiObject
import app.weather.params.EnvironmentalParam
import app.weather.response.UvIndexResponse
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import pl.obsalix.backend.api.pojo.weather.detail.ASunriseSunset
import pl.obsalix.backend.pojo.weather.TrendDirection
import pl.obsalix.backend.pojo.weather.WindDirection
import pl.obsalix.backend.pojo.weather.WindowForecast

class CurrentWeatherResponse : ApiObject, WindowForecast {
    /**
     * Each raw field is filled by Gson under the JSON name in its annotation and is read only by
     * validate, equals, hashCode and toString.
     */
    @SerializedName(value = "temp")
    @Expose
    private val rawTemp: String? = null

    @SerializedName(value = "sensedTemp")
    @Expose
    private val rawSensedTemp: String? = null

    @SerializedName(value = "windDirection")
    @Expose
    private val rawWindDirection: String? = null

    @SerializedName(value = "windForce")
    @Expose
    private val rawWindForce: String? = null

    @SerializedName(value = "maxWindForce")
    @Expose
    private val rawMaxWindForce: String? = null

    /**
     * A nested object rather than a string; validate passes it to ApiObject.valueOrDefault with a
     * fresh UvIndexResponse as the fallback.
     */
    @SerializedName(value = "uvIndex")
    @Expose
    private val rawUvIndex: UvIndexResponse? = null

    @SerializedName(value = "airPressure")
    @Expose
    private val rawAirPressure: String? = null

    @SerializedName(value = "humidity")
    @Expose
    private val rawHumidity: String? = null

    @SerializedName(value = "cloud")
    @Expose
    private val rawCloud: String? = null

    /**
     * validate validates this and copies it into sun only when it is present; otherwise sun stays
     * null.
     */
    @SerializedName(value = "sun")
    @Expose
    private val rawSun: ASunriseSunset? = null

    @SerializedName(value = "pressureTendency")
    @Expose
    private val rawPressureTendency: String? = null

    var sun: ASunriseSunset? = null

    /**
     * Truncated from the temp string, so "21.7" gives 21 and "-3.9" gives -3; a missing or
     * unparsable value gives 0.
     */
    var currentTemperature: Int = 0

    override val temperature: Int
        get() = this.currentTemperature

    override val sensedTemp: Int get() {
        return sensedTemperature
    }

    @SerializedName(value = "iconId")
    @Expose
    private val rawIconId: String? = null

    var iconCode: Int = 0

    var sensedTemperature: Int = 0

    override val iconId: Int get() {
        return iconCode
    }

    @SerializedName(value = "precip")
    @Expose
    private val rawPrecipitationSum: String? = null

    @SerializedName(value = "ceiling")
    @Expose
    private val rawCeiling: String? = null

    @SerializedName(value = "indoorHumidity")
    @Expose
    private val rawIndoorHumidity: String? = null

    @SerializedName(value = "visibility")
    @Expose
    private val rawVisibility: String? = null

    /**
     * Set only by validate, to six groups in a fixed order: precipitation, comfort (pressure),
     * wind, humidity, sun and clouds.
     */
    lateinit var environmentalParams: List<EnvironmentalParam>

    lateinit var windDirection: WindDirection

    var windForce: Int = 0

    override val windows: List<EnvironmentalParam>
        get() = environmentalParams

    var maxWindForce: Int = 0

    lateinit var uvIndex: UvIndexResponse

    var airPressure: Int = 0

    var humidity: Int = 0

    var cloudiness: Int = 0

    override val detail: ASunriseSunset?
        get() = sun

    lateinit var pressureTendency: TrendDirection

    /**
     * Kept as a Double, unlike the other measurements, so a fractional sum such as "0.4" keeps its
     * fraction.
     */
    var precipitationSum: Double = 0.0

    var ceiling: Int = 0

    var indoorHumidity: Int = 0

    var visibility: Int = 0

    /**
     * Must run after deserialization and before any typed property is read; each call recomputes
     * everything from the raw fields.
     */
    override fun validate() {
        // Each integer field is parsed as a Float and truncated toward zero, so "7.9" becomes 7;
        // null or unparsable text becomes 0 instead of throwing.
        currentTemperature = rawTemp?.toFloatOrNull()?.toInt() ?: 0
        sensedTemperature = rawSensedTemp?.toFloatOrNull()?.toInt() ?: 0
        windForce = rawWindForce?.toFloatOrNull()?.toInt() ?: 0
        iconCode = rawIconId?.toFloatOrNull()?.toInt() ?: 0
        maxWindForce = rawMaxWindForce?.toFloatOrNull()?.toInt() ?: 0
        airPressure = rawAirPressure?.toFloatOrNull()?.toInt() ?: 0
        humidity = rawHumidity?.toFloatOrNull()?.toInt() ?: 0
        cloudiness = rawCloud?.toFloatOrNull()?.toInt() ?: 0
        precipitationSum = rawPrecipitationSum?.toDoubleOrNull() ?: 0.0
        // Ceiling alone is parsed through Double before truncation, so "1500.5" becomes 1500.
        ceiling = rawCeiling?.toDoubleOrNull()?.toInt() ?: 0
        indoorHumidity = rawIndoorHumidity?.toFloatOrNull()?.toInt() ?: 0
        visibility = rawVisibility?.toFloatOrNull()?.toInt() ?: 0
        uvIndex = ApiObject.valueOrDefault(
            rawUvIndex
        ) { UvIndexResponse() }
        windDirection = WindDirection.fromLabel(rawWindDirection)
        // Matching is exact and case-sensitive: "up", null or any other text maps to UNKNOWN.
        pressureTendency = when (rawPressureTendency) {
            "UP" -> TrendDirection.UP
            "DOWN" -> TrendDirection.DOWN
            "CONSTANT" -> TrendDirection.CONSTANT
            else -> TrendDirection.UNKNOWN
        }
        rawSun?.let {
            it.validate()
            sun = it
        }
        val items = arrayOfNulls<EnvironmentalParam>(6)
        items[0] = EnvironmentalParam.ParamFactory.build(
            EnvironmentalParam.ParamType.PRECIPITATION,
            precipitationSum,
            null,
            null
        )
        // UP gets PRESSURE with argument 0f and DOWN gets 180f; CONSTANT and UNKNOWN get NoIcon.
        val icon = when (pressureTendency) {
            TrendDirection.UP -> EnvironmentalParam.ParamItem.Icon.PRESSURE(0.0f)
            TrendDirection.DOWN -> EnvironmentalParam.ParamItem.Icon.PRESSURE(180.0f)
            else -> EnvironmentalParam.ParamItem.Icon.NoIcon
        }
        // Unlike the other groups, the comfort group is built here: one pressure item that shows
        // airPressure as text, for example "1013", in hectopascals.
        items[1] = EnvironmentalParam(
            EnvironmentalParam.ParamType.COMFORT,
            listOf(
                EnvironmentalParam.ParamItem(
                    EnvironmentalParam.ParamItem.ItemType.PRESSURE,
                    airPressure.toString(),
                    EnvironmentalParam.ParamItem.Unit.HectopascalUnit,
                    icon
                )
            )
        )
        items[2] = EnvironmentalParam.ParamFactory.wind(windDirection, windForce, maxWindForce)
        items[3] = EnvironmentalParam.ParamFactory.humidity(humidity, indoorHumidity)
        // The sun group receives the validated uvIndex and null as its second argument; rawSun is
        // not passed here.
        items[4] = EnvironmentalParam.ParamFactory.sun(
            uvIndex,
            null
        )
        items[5] = EnvironmentalParam.ParamFactory.clouds(cloudiness, visibility, ceiling)
        // The cast works because all six slots were set above; asList wraps the array, so the list
        // has a fixed size of six.
        environmentalParams = (items as Array<EnvironmentalParam>).asList()
    }

    /**
     * Compares only the raw fields, and the nested rawUvIndex and rawSun by their own equals, so
     * validation state never affects equality.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CurrentWeatherResponse) return false
        if (rawTemp != other.rawTemp) return false
        if (rawSensedTemp != other.rawSensedTemp) return false
        if (rawWindDirection != other.rawWindDirection) return false
        if (rawWindForce != other.rawWindForce) return false
        if (rawMaxWindForce != other.rawMaxWindForce) return false
        if (rawUvIndex != other.rawUvIndex) return false
        if (rawAirPressure != other.rawAirPressure) return false
        if (rawHumidity != other.rawHumidity) return false
        if (rawCloud != other.rawCloud) return false
        if (rawSun != other.rawSun) return false
        if (rawPressureTendency != other.rawPressureTendency) return false
        if (rawIconId != other.rawIconId) return false
        if (rawPrecipitationSum != other.rawPrecipitationSum) return false
        if (rawCeiling != other.rawCeiling) return false
        if (rawIndoorHumidity != other.rawIndoorHumidity) return false
        if (rawVisibility != other.rawVisibility) return false
        return true
    }

    /**
     * Combines the same raw fields in the same order as equals, with null counting as 0, so equal
     * objects hash alike.
     */
    override fun hashCode(): Int {
        var result = rawTemp?.hashCode() ?: 0
        result = result * 31 + (rawSensedTemp?.hashCode() ?: 0)
        result = result * 31 + (rawWindDirection?.hashCode() ?: 0)
        result = result * 31 + (rawWindForce?.hashCode() ?: 0)
        result = result * 31 + (rawMaxWindForce?.hashCode() ?: 0)
        result = result * 31 + (rawUvIndex?.hashCode() ?: 0)
        result = result * 31 + (rawAirPressure?.hashCode() ?: 0)
        result = result * 31 + (rawHumidity?.hashCode() ?: 0)
        result = result * 31 + (rawCloud?.hashCode() ?: 0)
        result = result * 31 + (rawSun?.hashCode() ?: 0)
        result = result * 31 + (rawPressureTendency?.hashCode() ?: 0)
        result = result * 31 + (rawIconId?.hashCode() ?: 0)
        result = result * 31 + (rawPrecipitationSum?.hashCode() ?: 0)
        result = result * 31 + (rawCeiling?.hashCode() ?: 0)
        result = result * 31 + (rawIndoorHumidity?.hashCode() ?: 0)
        result = result * 31 + (rawVisibility?.hashCode() ?: 0)
        return result
    }

    /**
     * The printed label is ACurrentWeather rather than the class name.
     */
    override fun toString(): String {
        return "ACurrentWeather(rawTemp=$rawTemp, rawSensedTemp=$rawSensedTemp" +
            ", rawWindDirection=$rawWindDirection, rawWindForce=$rawWindForce" +
            ", rawMaxWindForce=$rawMaxWindForce, rawUvIndex=$rawUvIndex" +
            ", rawAirPressure=$rawAirPressure, rawHumidity=$rawHumidity" +
            ", rawCloud=$rawCloud, rawSun=$rawSun" +
            ", rawPressureTendency=$rawPressureTendency, rawIconId=$rawIconId" +
            ", rawPrecipitationSum=$rawPrecipitationSum, rawCeiling=$rawCeiling" +
            ", rawIndoorHumidity=$rawIndoorHumidity, rawVisibility=$rawVisibility)"
    }
}
