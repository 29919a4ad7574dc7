/*
 * Wraps the JSON indicators list of Indicator2 objects; validate() stores what
 * ApiObject.filterValid returns for it in indicators, which throws if read before validate() runs.
 * Equality and hashing look only at the raw list, not the filtered one.
 */
package app.indicator

import app.api.ApiObject
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class IndicatorsResponse : ApiObject {

    @SerializedName("indicators")
    @Expose
    private var rawIndicators: List<Indicator2>? = null

    lateinit var indicators: List<Indicator2>
        private set

    override fun validate() {
        indicators = ApiObject.filterValid("indicator", rawIndicators)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is IndicatorsResponse) return false
        return rawIndicators == other.rawIndicators
    }

    override fun hashCode(): Int = rawIndicators?.hashCode() ?: 0

    override fun toString(): String =
            "AIndicatorsResponse(rawIndicators=$rawIndicators)"

}
