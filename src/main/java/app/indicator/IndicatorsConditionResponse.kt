/*
 * Wraps the JSON conditions list of current indicator conditions; validate() stores the list that
 * ApiObject.filterValid returns, which is what conditions exposes afterwards, and reading it
 * earlier throws. Equals and hashCode compare only the raw list.
 */
package app.indicator

import app.api.ApiObject
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class IndicatorsConditionResponse : ApiObject {

    @SerializedName("conditions")
    @Expose
    private var rawConditions: List<IndicatorCondition2>? = null

    lateinit var conditions: List<IndicatorCondition2>
        private set

    override fun validate() {
        conditions = ApiObject.filterValid("condition", rawConditions)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is IndicatorsConditionResponse) return false
        return rawConditions == other.rawConditions
    }

    override fun hashCode(): Int = rawConditions?.hashCode() ?: 0

    override fun toString(): String =
            "AIndicatorsConditionResponse(rawConditions=$rawConditions)"

}
