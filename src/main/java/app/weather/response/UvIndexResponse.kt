/*
 * Carries a UV index reading from JSON as two raw strings, value and max, which validate converts
 * to integers. equals, hashCode and toString look only at the raw strings, never at the converted
 * numbers.
 */
package app.weather.response

import app.api.ApiObject
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class UvIndexResponse : ApiObject {
    @SerializedName(value = "value")
    @Expose
    private val rawValue: String? = null

    var value = 0

    @SerializedName(value = "max")
    @Expose
    private val rawMax: String? = null

    var max = 0

    override fun validate() {
        // Parsed as a Float and truncated, so "5.8" gives 5; null or text such as "n/a" gives 0.
        value = rawValue?.toFloatOrNull()?.toInt() ?: 0
        max = rawMax?.toFloatOrNull()?.toInt() ?: 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UvIndexResponse) return false
        if (rawValue != other.rawValue) return false
        if (rawMax != other.rawMax) return false
        return true
    }

    override fun hashCode(): Int {
        return (rawValue?.hashCode() ?: 0) * 31 + (rawMax?.hashCode() ?: 0)
    }

    override fun toString(): String {
        return "AUvIndex(rawValue=$rawValue, rawMax=$rawMax)"
    }
}
