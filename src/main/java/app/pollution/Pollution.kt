/*
 * Gson fills the raw fields, and validate turns them into the public caqi, pm10, pm25 and pm1
 * properties. These are lateinit, so reading any of them before validate runs throws.
 */
package app.pollution

import airquality.PollutionData
import app.api.ApiObject
import pl.obsalix.backend.api.pojo.ApiObjectProcessingException
import pl.obsalix.backend.pojo.pollution.ParcelablePollution
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Pairs the CAQI readings with the three PM readings as parsed from the backend JSON.
 */
data class Pollution(
    @SerializedName("caqi") @Expose private val rawCaqi: List<CaqiIndex>? = null,
    @SerializedName("pm10") @Expose private val rawPm10: PmIndex?          = null,
    @SerializedName("pm25") @Expose private val rawPm25: PmIndex?          = null,
    @SerializedName("pm1")  @Expose private val rawPm1: PmIndex?           = null,
) : ApiObject, PollutionData {

    override lateinit var caqi: List<CaqiIndex>
        private set

    override lateinit var pm10: PmIndex
        private set

    override lateinit var pm25: PmIndex
        private set

    override lateinit var pm1: PmIndex
        private set

    @Throws(ApiObjectProcessingException::class)
    override fun validate() {
        // The CaqiIndex type name is passed along with the raw list, which is null when the JSON
        // has no caqi key.
        caqi  = ApiObject.filterValid(CaqiIndex.typeName.value, rawCaqi)
        // A missing reading becomes PmIndex(), which validates to value 0 and normPercent null, so
        // each PM property is set once validate returns.
        pm10  = (rawPm10 ?: PmIndex()).also { it.validate() }
        pm25  = (rawPm25 ?: PmIndex()).also { it.validate() }
        pm1   = (rawPm1 ?: PmIndex()).also { it.validate() }
    }

    override fun toParcelable(): ParcelablePollution = PollutionData.toParcelable(this)

    override fun toString(): String =
        "APollution(rawCaqi=$rawCaqi, rawPm10=$rawPm10, rawPm25=$rawPm25, rawPm1=$rawPm1)"
}
