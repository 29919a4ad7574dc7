package app.pollution

import airquality.PMIndex
import app.api.ApiObject
import pl.obsalix.backend.pojo.pollution.ParcelablePMIndex
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * PM reading as received from the backend JSON.
 */
data class PmIndex(
    @SerializedName("value")       @Expose private val rawValue: String?       = null,
    @SerializedName("normPercent") @Expose private val rawNormPercent: String? = null,
) : ApiObject, PMIndex {

    /** PM value truncated to an integer; zero when the raw string is missing or unparsable. */
    override var value: Int = 0
        private set

    /** Percentage of the norm; null when the raw string is missing or unparsable. */
    override var normPercent: Int? = null
        private set

    /**
     * Never throws: "85.6" gives value 85, and a missing or bad string gives 0 for value and null
     * for normPercent.
     */
    override fun validate() {
        value = rawValue?.toFloatOrNull()?.toInt() ?: 0
        normPercent = rawNormPercent?.toFloatOrNull()?.toInt()
    }

    /**
     * Reflects validate; before it runs, this carries 0 and null.
     */
    override fun toParcelable(): ParcelablePMIndex =
        ParcelablePMIndex(value     = value,
                          normPercent = normPercent)

    override fun toString(): String =
        "APMIndex(rawValue=$rawValue, rawNormPercent=$rawNormPercent)"
}
