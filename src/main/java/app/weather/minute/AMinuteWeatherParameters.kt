/*
 * Holds the details for one forecast window, deserialized by Gson from three optional strings and
 * made into typed values by validate(). Cloud cover, precipitation type and threshold are set only
 * inside validate(), and reading the two lateinit properties before that throws. Missing or
 * unrecognized input falls back to 0, NONE or UNKNOWN rather than raising an error.
 */
package app.weather.minute

import app.api.ApiObject
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import pl.obsalix.backend.pojo.weather.PrecipitationIntensity
import pl.obsalix.backend.pojo.weather.PrecipitationType

data class AMinuteWeatherParameters constructor(
        @SerializedName("averageCloud") @Expose private val rawAverageCloud: String? = null,
        @SerializedName("precipitationType") @Expose private val rawPrecipitationType: String? = null,
        @SerializedName("precipitationThreshold") @Expose private val rawPrecipitationThreshold: String? = null
) : ApiObject {

    /**
     * The average cloud cover.
     */
    var averageCloud: Int = 0
        private set

    /**
     * The type of precipitation.
     */
    lateinit var precipitationType: PrecipitationType
        private set

    /**
     * Value of the precipitation threshold.
     */
    lateinit var precipitationThreshold: PrecipitationIntensity
        private set

    override fun validate() {
        // Parsing through Double accepts decimal text and then truncates toward zero. For example,
        // "12.7" gives 12 and "-3.9" gives -3, while null or "abc" gives 0.
        averageCloud = rawAverageCloud?.toDoubleOrNull()?.toInt() ?: 0

        // The raw text is compared with each type's label in order, and the first equal label
        // wins. Null or any unlisted text gives NONE.
        precipitationType = when (rawPrecipitationType) {
            PrecipitationType.labelOf(PrecipitationType.RAIN) -> PrecipitationType.RAIN
            PrecipitationType.labelOf(PrecipitationType.SNOW) -> PrecipitationType.SNOW
            PrecipitationType.labelOf(PrecipitationType.ICE) -> PrecipitationType.ICE
            PrecipitationType.labelOf(PrecipitationType.MIXED) -> PrecipitationType.MIXED
            else -> PrecipitationType.NONE
        }

        // This uses the same label matching as the type above, but null or unmatched text falls
        // back to UNKNOWN.
        precipitationThreshold = when (rawPrecipitationThreshold) {
            PrecipitationIntensity.labelOf(PrecipitationIntensity.LIGHT) -> PrecipitationIntensity.LIGHT
            PrecipitationIntensity.labelOf(PrecipitationIntensity.LIGHT_MODERATE) -> PrecipitationIntensity.LIGHT_MODERATE
            PrecipitationIntensity.labelOf(PrecipitationIntensity.MODERATE) -> PrecipitationIntensity.MODERATE
            PrecipitationIntensity.labelOf(PrecipitationIntensity.HEAVY) -> PrecipitationIntensity.HEAVY
            else -> PrecipitationIntensity.UNKNOWN
        }
    }
}
