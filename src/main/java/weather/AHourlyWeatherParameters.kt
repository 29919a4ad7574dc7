/*
 * Holds one hourly weather entry as Gson fills it: every field arrives in a private constructor
 * property as a nullable raw string, except the UV index, which arrives as a UvIndexResponse.
 * validate converts these into the typed public vars, which keep their defaults until it is
 * called, so callers must run it after deserialization before reading them. The raw values are
 * vals, so repeated validate calls give the same result.
 */
package weather

import app.api.ApiObject
import app.weather.response.UvIndexResponse
import com.google.android.play.core.assetpacks.OneDecimal
import pl.obsalix.backend.pojo.weather.WindDirection
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class AHourlyWeatherParameters(
    @field:SerializedName("rainSum")
    @field:Expose
    private val rawRainSum: String? = null,

    @field:SerializedName("snowSum")
    @field:Expose
    private val rawSnowSum: String? = null,

    @field:SerializedName("precipProbability")
    @field:Expose
    private val rawPrecipitationProbability: String? = null,

    @field:SerializedName("averageTemp")
    @field:Expose
    private val rawAverageTemp: String? = null,


    @field:SerializedName("iconId")
    @field:Expose
    private val rawIconId: String? = null,

    @field:SerializedName("averageShadowSensedTemp")
    @field:Expose
    private val rawAverageShadowSensedTemp: String? = null,

    @field:SerializedName("maxWindForce")
    @field:Expose
    private val rawMaxWindForce: String? = null,

    @field:SerializedName("windDirection")
    @field:Expose
    private val rawWindDirection: String? = null,

    @field:SerializedName("dayLight")
    @field:Expose
    private val rawIsDayLight: String? = null,

    @field:SerializedName("averageWindForce")
    @field:Expose
    private val rawAverageWindForce: String? = null,

    @field:SerializedName("rainProbability")
    @field:Expose
    private val rawRainPrecipitationProbability: String? = null,

    @field:SerializedName("snowProbability")
    @field:Expose
    private val rawSnowPrecipitationProbability: String? = null,

    @field:SerializedName("averageDewPoint")
    @field:Expose
    private val rawAverageDewPoint: String? = null,

    @field:SerializedName("averageUvIndex")
    @field:Expose
    private val rawAverageUvIndex: UvIndexResponse? = null,

    @field:SerializedName("averageCloud")
    @field:Expose
    private val rawAverageCloud: String? = null,

    @field:SerializedName("averageVisibility")
    @field:Expose
    private val rawAverageVisibility: String? = null,

    @field:SerializedName("averageHumidity")
    @field:Expose
    private val rawAverageHumidity: String? = null,


    @field:SerializedName("phrase")
    @field:Expose
    private val rawPhrase: String? = null,

    @field:SerializedName("averageIndoorHumidity")
    @field:Expose
    private val rawAverageIndoorHumidity: String? = null,

    @field:SerializedName("averageCeiling")
    @field:Expose
    private val rawAverageCeiling: String? = null
) : ApiObject {

    // Declared in the body, these typed values are left out of the data class equals, hashCode,
    // toString and copy, which cover only the raw constructor properties.
    var averageHumidity : Int = 0
    var averageIndoorHumidity : Int = 0
    var averageCeiling : Int = 0
    var phrase: String? = null
    var rainSum: Double = 0.0
    var snowSum: Double = 0.0
    // Derived from rainSum plus snowSum, not read from the response.
    var totalPrecipitation: Double = 0.0
    var precipitationProbability: Int = 0
    var averageTemp: Int = 0
    var averageShadowSensedTemp: Int = 0
    var maxWindForce: Int = 0
    var averageWindForce: Int = 0
    // Stays UNKNOWN until validate replaces it with whatever WindDirection.fromLabel returns for
    // the raw label.
    var windDirection: WindDirection = WindDirection.UNKNOWN
    var isDayLight: Boolean = false
    var iconId: Int = 0

    var rainPrecipitationProbability: Int = 0
    var snowPrecipitationProbability: Int = 0
    var averageDewPoint: Int = 0
    var uvIndex: UvIndexResponse = UvIndexResponse()
    var averageCloud: Int = 0
    var averageVisibility: Int = 0

    // Converts the raw strings; missing or unparsable values become zero.
    override fun validate() = with(this) {
        rainSum = rawRainSum?.toDoubleOrNull() ?: 0.0
        snowSum = rawSnowSum?.toDoubleOrNull() ?: 0.0
        // For example, rainSum 1.2 and snowSum 0.5 pass 1.7 to OneDecimal.z.
        totalPrecipitation = OneDecimal.round(rainSum + snowSum)
        // Parsed as a double and truncated toward zero: "45.7" gives 45, and "NaN" gives 0.
        precipitationProbability = rawPrecipitationProbability?.toDoubleOrNull()?.toInt() ?: 0
        // Float parsing then truncation: "21.8" gives 21, and "-0.6" gives 0.
        averageTemp = rawAverageTemp?.toFloatOrNull()?.toInt() ?: 0
        // iconId "7.0" gives 7; the float step accepts decimal text that toIntOrNull would reject.
        iconId = rawIconId?.toFloatOrNull()?.toInt() ?: 0
        averageShadowSensedTemp = rawAverageShadowSensedTemp?.toFloatOrNull()?.toInt() ?: 0
        maxWindForce = rawMaxWindForce?.toFloatOrNull()?.toInt() ?: 0
        windDirection = WindDirection.fromLabel(rawWindDirection)
        // True only for "true" in any letter case; null, "1" or "yes" give false.
        isDayLight = rawIsDayLight.toBoolean()
        averageWindForce = rawAverageWindForce?.toFloatOrNull()?.toInt() ?: 0
        rainPrecipitationProbability = rawRainPrecipitationProbability?.toDoubleOrNull()?.toInt() ?: 0
        snowPrecipitationProbability = rawSnowPrecipitationProbability?.toDoubleOrNull()?.toInt() ?: 0
        averageDewPoint = rawAverageDewPoint?.toDoubleOrNull()?.toInt() ?: 0
        // The lambda supplies a fresh UvIndexResponse as the fallback passed to valueOrDefault.
        uvIndex = ApiObject.valueOrDefault(rawAverageUvIndex) { UvIndexResponse() }
        averageCloud = rawAverageCloud?.toDoubleOrNull()?.toInt() ?: 0
        // Double-to-Int conversion saturates, so "1e12" becomes Int.MAX_VALUE rather than
        // overflowing.
        averageVisibility = rawAverageVisibility?.toDoubleOrNull()?.toInt() ?: 0
        averageHumidity = rawAverageHumidity?.toDoubleOrNull()?.toInt() ?: 0
        averageIndoorHumidity = rawAverageIndoorHumidity?.toDoubleOrNull()?.toInt() ?: 0
        averageCeiling = rawAverageCeiling?.toDoubleOrNull()?.toInt() ?: 0
        // Null becomes an empty string, so phrase is non-null after validate despite its nullable
        // type.
        phrase = rawPhrase.orEmpty()
    }
    
}
