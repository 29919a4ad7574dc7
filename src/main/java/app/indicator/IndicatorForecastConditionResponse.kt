/*
 * Wraps the JSON indicators list of daily forecast conditions; validate() stores in conditions
 * what ApiObject.filterValid returns for that list, and conditions must not be read before it
 * runs. Equality and hashing compare only the raw list.
 */
package app.indicator

import app.api.ApiObject
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class IndicatorForecastConditionResponse : ApiObject {

    @SerializedName("indicators")
    @Expose
    private var rawConditions: List<IndicatorConditionForecast>? = null

    lateinit var conditions: List<IndicatorConditionForecast>
        private set

    override fun validate() {
        conditions = ApiObject.filterValid("condition", rawConditions)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is IndicatorForecastConditionResponse) return false
        return rawConditions == other.rawConditions
    }

    override fun hashCode(): Int = rawConditions?.hashCode() ?: 0

    override fun toString(): String =
            "AIndicatorForecastConditionResponse(rawConditions=$rawConditions)"

}
