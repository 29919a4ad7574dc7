/*
 * Represents one indicator's current condition from JSON: validate() parses the raw indicator id,
 * score and label into id, score and level, and rejects the object only when the id is missing or
 * not numeric. Until validate() runs, the public fields keep their defaults of 0, 0 and UNKNOWN,
 * and equality and hashing use the raw strings.
 */
package app.indicator

import app.api.ApiObject
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import indicator.IndicatorLevel
import pl.obsalix.backend.api.pojo.ApiObjectProcessingException

class IndicatorCondition2 : ApiObject {

    @SerializedName("indicatorId")
    @Expose
    private val rawId: String? = null

    @SerializedName("score")
    @Expose
    private val rawScore: String? = null

    @SerializedName("label")
    @Expose
    private val rawLevel: String? = null

    var id: Long = 0L
        private set

    var score: Int = 0
        private set

    var level: IndicatorLevel = IndicatorLevel.UNKNOWN
        private set

    override fun validate() {
        id = rawId?.let { it.toLongOrNull() ?: it.toDoubleOrNull()?.toLong() }
                ?: throw ApiObjectProcessingException.Factory.create("indicatorId", null, null)

        // Score is read as a float and truncated, so "7.9" gives 7; missing or non-numeric text
        // gives 0 rather than an error.
        score = rawScore?.toFloatOrNull()?.toInt() ?: 0

        level = IndicatorLevel.fromName(rawLevel)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is IndicatorCondition2) return false
        return rawId == other.rawId &&
                rawScore == other.rawScore &&
                rawLevel == other.rawLevel
    }

    override fun hashCode(): Int {
        var result = rawId?.hashCode() ?: 0
        result = 31 * result + (rawScore?.hashCode() ?: 0)
        result = 31 * result + (rawLevel?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String =
            "AIndicatorCondition(rawId=$rawId, rawScore=$rawScore, rawLevel=$rawLevel)"

}
