package weather

import app.api.ApiObject
import app.weather.response.UvIndexResponse
import com.google.android.play.core.assetpacks.y0_2
import pl.obsalix.backend.pojo.weather.WindDirection
import xb.a_2
import xb.c_2

/**
 * Values arrive as raw strings, except the UV index. The public properties below keep their
 * defaults until validate runs.
 */
data class AHourlyWeatherParameters(
    @field:c_2("rainSum")
    @field:a_2
    private val rawRainSum: String? = null,

    @field:c_2("snowSum")
    @field:a_2
    private val rawSnowSum: String? = null,

    @field:c_2("precipProbability")
    @field:a_2
    private val rawPrecipitationProbability: String? = null,

    @field:c_2("averageTemp")
    @field:a_2
    private val rawAverageTemp: String? = null,


    @field:c_2("iconId")
    @field:a_2
    private val rawIconId: String? = null,

    @field:c_2("averageShadowSensedTemp")
    @field:a_2
    private val rawAverageShadowSensedTemp: String? = null,

    @field:c_2("maxWindForce")
    @field:a_2
    private val rawMaxWindForce: String? = null,

    @field:c_2("windDirection")
    @field:a_2
    private val rawWindDirection: String? = null,

    @field:c_2("dayLight")
    @field:a_2
    private val rawIsDayLight: String? = null,

    @field:c_2("averageWindForce")
    @field:a_2
    private val rawAverageWindForce: String? = null,

    @field:c_2("rainProbability")
    @field:a_2
    private val rawRainPrecipitationProbability: String? = null,

    @field:c_2("snowProbability")
    @field:a_2
    private val rawSnowPrecipitationProbability: String? = null,

    @field:c_2("averageDewPoint")
    @field:a_2
    private val rawAverageDewPoint: String? = null,

    @field:c_2("averageUvIndex")
    @field:a_2
    private val rawAverageUvIndex: UvIndexResponse? = null,

    @field:c_2("averageCloud")
    @field:a_2
    private val rawAverageCloud: String? = null,

    @field:c_2("averageVisibility")
    @field:a_2
    private val rawAverageVisibility: String? = null,

    @field:c_2("averageHumidity")
    @field:a_2
    private val rawAverageHumidity: String? = null,


    @field:c_2("phrase")
    @field:a_2
    private val rawPhrase: String? = null,

    @field:c_2("averageIndoorHumidity")
    @field:a_2
    private val rawAverageIndoorHumidity: String? = null,

    @field:c_2("averageCeiling")
    @field:a_2
    private val rawAverageCeiling: String? = null
) : ApiObject {

    var averageHumidity : Int = 0
    var averageIndoorHumidity : Int = 0
    var averageCeiling : Int = 0
    var phrase: String? = null
    var rainSum: Double = 0.0
    var snowSum: Double = 0.0
    var totalPrecipitation: Double = 0.0
    var precipitationProbability: Int = 0
    var averageTemp: Int = 0
    var averageShadowSensedTemp: Int = 0
    var maxWindForce: Int = 0
    var averageWindForce: Int = 0
    var windDirection: WindDirection? = null
    var isDayLight: Boolean = false
    var iconId: Int = 0

    var rainPrecipitationProbability: Int = 0
    var snowPrecipitationProbability: Int = 0
    var averageDewPoint: Int = 0
    var uvIndex: UvIndexResponse? = null
    var averageCloud: Int = 0
    var averageVisibility: Int = 0

    // Converts the raw strings; missing or unparsable values become zero.
    override fun validate() = with(this) {
        // The sums keep their decimals; the other numeric fields are truncated to Int.
        rainSum = rawRainSum?.toDoubleOrNull() ?: 0.0
        snowSum = rawSnowSum?.toDoubleOrNull() ?: 0.0
        // For example, rainSum 1.2 and snowSum 0.5 pass 1.7 to y0_2.z.
        totalPrecipitation = y0_2.z(rainSum + snowSum)
        // Converting Double to Int truncates toward zero, so "45.7" gives 45 and "-3.9" gives -3.
        // "NaN" gives 0, and values beyond the Int range clamp to Int.MAX_VALUE or Int.MIN_VALUE.
        precipitationProbability = rawPrecipitationProbability?.toDoubleOrNull()?.toInt() ?: 0
        // Parsed as Float and then truncated, so "21.6" gives 21. Very large values lose precision
        // first.
        averageTemp = rawAverageTemp?.toFloatOrNull()?.toInt() ?: 0
        iconId = rawIconId?.toFloatOrNull()?.toInt() ?: 0
        averageShadowSensedTemp = rawAverageShadowSensedTemp?.toFloatOrNull()?.toInt() ?: 0
        maxWindForce = rawMaxWindForce?.toFloatOrNull()?.toInt() ?: 0
        windDirection = WindDirection.fromLabel(rawWindDirection)
        // Only "true", in any letter case, gives true. Null or any other text gives false.
        isDayLight = rawIsDayLight.toBoolean()
        averageWindForce = rawAverageWindForce?.toFloatOrNull()?.toInt() ?: 0
        rainPrecipitationProbability = rawRainPrecipitationProbability?.toDoubleOrNull()?.toInt() ?: 0
        snowPrecipitationProbability = rawSnowPrecipitationProbability?.toDoubleOrNull()?.toInt() ?: 0
        averageDewPoint = rawAverageDewPoint?.toDoubleOrNull()?.toInt() ?: 0
        uvIndex = getOrDefault(rawAverageUvIndex) { UvIndexResponse() }
        averageCloud = rawAverageCloud?.toDoubleOrNull()?.toInt() ?: 0
        averageVisibility = rawAverageVisibility?.toDoubleOrNull()?.toInt() ?: 0
        averageHumidity = rawAverageHumidity?.toDoubleOrNull()?.toInt() ?: 0
        averageIndoorHumidity = rawAverageIndoorHumidity?.toDoubleOrNull()?.toInt() ?: 0
        averageCeiling = rawAverageCeiling?.toDoubleOrNull()?.toInt() ?: 0
        // After validate, phrase is never null; a missing value becomes an empty string.
        phrase = rawPhrase.orEmpty()
    }
    
}
