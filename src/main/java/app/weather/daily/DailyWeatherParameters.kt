/*
 * Parses one day of forecast data. Gson fills the private raw fields, mostly as strings, and
 * validate converts them into the public typed fields, with zero, empty or UNKNOWN defaults for
 * missing or non-numeric values. Callers must invoke validate before reading the public fields,
 * since until then they hold their initial defaults and phrase is uninitialized. equals, hashCode
 * and toString look only at the raw fields, so two objects with the same server data compare equal
 * whether or not they have been validated.
 */
package app.weather.daily

import app.api.ApiObject
import com.google.android.play.core.assetpacks.OneDecimal
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import pl.obsalix.backend.api.pojo.weather.detail.AMoonriseMoonset
import pl.obsalix.backend.api.pojo.weather.detail.ASunriseSunset
import pl.obsalix.backend.pojo.weather.WindDirection
import app.weather.response.UvIndexResponse

class DailyWeatherParameters(
) : ApiObject {
    var maxTemp = 0
    var minTemp = 0
    var rainSum = 0.0
    var snowSum = 0.0
    /**
     * precipSum is never read from the server; validate derives it from rainSum and snowSum.
     */
    var precipSum = 0.0
    var precipProbability = 0
    var stormsProbability = 0
    var iconId = 0
    var maxWindForce = 0
    /**
     * Stays UNKNOWN until validate replaces it with the result of WindDirection.fromLabel.
     */
    var windDirection: WindDirection = WindDirection.UNKNOWN
    var sun: ASunriseSunset? = null
    var moon: AMoonriseMoonset? = null
    var maxSensedTemp = 0
    var averageWindForce = 0
    var rainProbability = 0
    var snowProbability = 0
    /**
     * Starts as an empty UvIndexResponse, so it is non-null even before validate.
     */
    var averageUvIndex: UvIndexResponse = UvIndexResponse()
    var sunnyHours = 0.0
    var averageCloud = 0
    var precipHours = 0.0
    var rainHours = 0.0
    var snowHours = 0.0
    /**
     * Reading phrase before validate throws UninitializedPropertyAccessException; validate sets it
     * to the empty string when the server sends none.
     */
    lateinit var phrase: String

    /**
     * Numeric values are held as strings and parsed only in validate, so a non-numeric string ends
     * up as a zero default.
     */
    @SerializedName("maxTemp")
    @Expose
    private val rawMaxTemp: String? = null

    @SerializedName("minTemp")
    @Expose
    private val rawMinTemp: String? = null

    @SerializedName("rainSum")
    @Expose
    private val rawRainSum: String? = null

    @SerializedName("snowSum")
    @Expose
    private val rawSnowSum: String? = null

    @SerializedName("precipProbability")
    @Expose
    private val rawPrecipitationProbability: String? = null

    @SerializedName("iconId")
    @Expose
    private val rawIconId: String? = null

    @SerializedName("maxWindForce")
    @Expose
    private val rawMaxWindForce: String? = null

    @SerializedName("windDirection")
    @Expose
    private val rawWindDirection: String? = null

    @SerializedName("sun")
    @Expose
    private val rawSun: ASunriseSunset? = null

    @SerializedName("moon")
    @Expose
    private val rawMoon: AMoonriseMoonset? = null

    @SerializedName("phrase")
    @Expose
    private val rawPhrase: String? = null

    @SerializedName("maxSensedTemp")
    @Expose
    private val rawMaxSensedTemp: String? = null

    @SerializedName("averageWindForce")
    @Expose
    private val rawAverageWindForce: String? = null

    /**
     * The JSON key thunderstormProbability feeds stormsProbability.
     */
    @SerializedName("thunderstormProbability")
    @Expose
    private val rawStormsProbability: String? = null

    @SerializedName("rainProbability")
    @Expose
    private val rawRainPrecipitationProbability: String? = null

    @SerializedName("snowProbability")
    @Expose
    private val rawSnowPrecipitationProbability: String? = null

    @SerializedName("averageUvIndex")
    @Expose
    private val rawAverageUvIndex: UvIndexResponse? = null

    @SerializedName("sunnyHours")
    @Expose
    private val rawSunnyHours: String? = null

    @SerializedName("averageCloud")
    @Expose
    private val rawAverageCloud: String? = null

    @SerializedName("precipHours")
    @Expose
    private val rawPrecipHours: String? = null

    @SerializedName("rainHours")
    @Expose
    private val rawRainHours: String? = null

    @SerializedName("snowHours")
    @Expose
    private val rawSnowHours: String? = null

    //region ApiObject
    override fun validate() {
        // Integers are parsed through Float or Double first, so decimal strings are accepted and
        // truncated toward zero: "21.7" gives 21, "-3.9" gives -3, and "abc" or null gives 0.
        maxTemp = rawMaxTemp?.toFloatOrNull()?.toInt() ?: 0
        minTemp = rawMinTemp?.toFloatOrNull()?.toInt() ?: 0
        // Sums and hours keep their decimals; a missing or non-numeric value becomes 0.0.
        rainSum = rawRainSum?.toDoubleOrNull() ?: 0.0
        snowSum = rawSnowSum?.toDoubleOrNull() ?: 0.0
        sunnyHours = rawSunnyHours?.toDoubleOrNull() ?: 0.0
        // Must run after rainSum and snowSum are set; for example, rain 1.24 and snow 0.5 add to
        // 1.74 before OneDecimal.round is applied.
        precipSum = OneDecimal.round(rainSum + snowSum)
        maxSensedTemp = rawMaxSensedTemp?.toDoubleOrNull()?.toInt() ?: 0
        // Probabilities are truncated, not rounded, so "49.9" becomes 49.
        precipProbability = rawPrecipitationProbability?.toDoubleOrNull()?.toInt() ?: 0
        stormsProbability = rawStormsProbability?.toDoubleOrNull()?.toInt() ?: 0
        iconId = rawIconId?.toFloatOrNull()?.toInt() ?: 0
        maxWindForce = rawMaxWindForce?.toFloatOrNull()?.toInt() ?: 0

        // fromLabel receives the raw string as is, which may be null.
        windDirection = WindDirection.fromLabel(rawWindDirection)

        averageWindForce = rawAverageWindForce?.toFloatOrNull()?.toInt() ?: 0
        rainProbability = rawRainPrecipitationProbability?.toDoubleOrNull()?.toInt() ?: 0
        snowProbability = rawSnowPrecipitationProbability?.toDoubleOrNull()?.toInt() ?: 0
        averageCloud = rawAverageCloud?.toDoubleOrNull()?.toInt() ?: 0

        // precipHours is forced to 0.0 when precipSum is exactly 0.0, even if the server sent
        // hours, so this line must stay after precipSum is computed; rainHours and snowHours have
        // no such check.
        precipHours = if (precipSum != 0.0) rawPrecipHours?.toDoubleOrNull() ?: 0.0 else 0.0
        rainHours = rawRainHours?.toDoubleOrNull() ?: 0.0
        snowHours = rawSnowHours?.toDoubleOrNull() ?: 0.0

        // Replaces the initial empty value with the result of valueOrDefault on the raw value,
        // given a factory for an empty UvIndexResponse.
        averageUvIndex = ApiObject.valueOrDefault(
            rawAverageUvIndex,
            { UvIndexResponse() }
        )

        phrase = rawPhrase ?: ""

        // rawSun and rawMoon are validated in place and then shared by reference as sun and moon.
        // When they are absent, sun and moon keep their previous value, which is null on a first
        // call.
        if (rawSun != null) {
            rawSun.validate()
            sun = rawSun
        }
        if (rawMoon != null) {
            rawMoon.validate()
            moon = rawMoon
        }
    }
    //endregion

    override fun hashCode(): Int {
        // Each raw field is mixed in with a multiplier of 31; Kotlin's hashCode on a null
        // reference gives 0, so absent fields still contribute.
        var result = rawMaxTemp.hashCode()
        result = 31 * result + rawMinTemp.hashCode()
        result = 31 * result + rawRainSum.hashCode()
        result = 31 * result + rawSnowSum.hashCode()
        result = 31 * result + rawPrecipitationProbability.hashCode()
        result = 31 * result + rawIconId.hashCode()
        result = 31 * result + rawMaxWindForce.hashCode()
        result = 31 * result + rawWindDirection.hashCode()
        result = 31 * result + rawSun.hashCode()
        result = 31 * result + rawMoon.hashCode()
        result = 31 * result + rawPhrase.hashCode()
        result = 31 * result + rawMaxSensedTemp.hashCode()
        result = 31 * result + rawAverageWindForce.hashCode()
        result = 31 * result + rawStormsProbability.hashCode()
        result = 31 * result + rawRainPrecipitationProbability.hashCode()
        result = 31 * result + rawSnowPrecipitationProbability.hashCode()
        result = 31 * result + rawAverageUvIndex.hashCode()
        result = 31 * result + rawSunnyHours.hashCode()
        result = 31 * result + rawAverageCloud.hashCode()
        result = 31 * result + rawPrecipHours.hashCode()
        result = 31 * result + rawRainHours.hashCode()
        result = 31 * result + rawSnowHours.hashCode()
        return result
    }

    /**
     * Compares the same raw fields that hashCode uses, so equal objects hash equally; the parsed
     * public fields are ignored.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DailyWeatherParameters) return false

        if (rawMaxTemp != other.rawMaxTemp) return false
        if (rawMinTemp != other.rawMinTemp) return false
        if (rawRainSum != other.rawRainSum) return false
        if (rawSnowSum != other.rawSnowSum) return false
        if (rawPrecipitationProbability != other.rawPrecipitationProbability) return false
        if (rawIconId != other.rawIconId) return false
        if (rawMaxWindForce != other.rawMaxWindForce) return false
        if (rawWindDirection != other.rawWindDirection) return false
        if (rawSun != other.rawSun) return false
        if (rawMoon != other.rawMoon) return false
        if (rawPhrase != other.rawPhrase) return false
        if (rawMaxSensedTemp != other.rawMaxSensedTemp) return false
        if (rawAverageWindForce != other.rawAverageWindForce) return false
        if (rawStormsProbability != other.rawStormsProbability) return false
        if (rawRainPrecipitationProbability != other.rawRainPrecipitationProbability) return false
        if (rawSnowPrecipitationProbability != other.rawSnowPrecipitationProbability) return false
        if (rawAverageUvIndex != other.rawAverageUvIndex) return false
        if (rawSunnyHours != other.rawSunnyHours) return false
        if (rawAverageCloud != other.rawAverageCloud) return false
        if (rawPrecipHours != other.rawPrecipHours) return false
        if (rawRainHours != other.rawRainHours) return false
        if (rawSnowHours != other.rawSnowHours) return false

        return true
    }

    /**
     * Shows the raw server values only, not the parsed fields.
     */
    override fun toString(): String {
        return "ADailyWeatherParameters(rawMaxTemp=$rawMaxTemp, rawMinTemp=$rawMinTemp, rawRainSum=$rawRainSum, rawSnowSum=$rawSnowSum, rawPrecipitationProbability=$rawPrecipitationProbability, rawIconId=$rawIconId, rawMaxWindForce=$rawMaxWindForce, rawWindDirection=$rawWindDirection, rawSun=$rawSun, rawMoon=$rawMoon, rawPhrase=$rawPhrase, rawMaxSensedTemp=$rawMaxSensedTemp, rawAverageWindForce=$rawAverageWindForce, rawStormsProbability=$rawStormsProbability, rawRainPrecipitationProbability=$rawRainPrecipitationProbability, rawSnowPrecipitationProbability=$rawSnowPrecipitationProbability, rawAverageUvIndex=$rawAverageUvIndex, rawSunnyHours=$rawSunnyHours, rawAverageCloud=$rawAverageCloud, rawPrecipHours=$rawPrecipHours, rawRainHours=$rawRainHours, rawSnowHours=$rawSnowHours)"
    }
}
