/*
 * Describes one level of an indicator as Gson reads it: a label plus message and description texts
 * that read as empty when absent. validate() must run before level is read, and it is the only
 * member that can reject the object.
 */
package app.indicator

import app.api.ApiObject
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import indicator.IndicatorLevel
import pl.obsalix.backend.api.pojo.ApiObjectProcessingException

class IndicatorLevelConfig : ApiObject {

    @SerializedName("label")
    @Expose
    private val rawLabel: String? = null

    @SerializedName("msg")
    @Expose
    private val rawMsg: String? = null

    @SerializedName("description")
    @Expose
    private val rawDescription: String? = null

    lateinit var level: IndicatorLevel
        private set

    val description: String
        get() = rawDescription ?: ""

    val msg: String
        get() = rawMsg ?: ""

    override fun validate() {
        // Unlike the condition classes, which keep UNKNOWN, any label that fromName maps to
        // UNKNOWN throws here with the raw label in the exception, so a validated configuration
        // always holds a known level.
        level = IndicatorLevel.fromName(rawLabel)

        if (level == IndicatorLevel.UNKNOWN)
            throw ApiObjectProcessingException.Factory.create("label", rawLabel, null)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is IndicatorLevelConfig) return false
        return rawLabel == other.rawLabel &&
                rawMsg == other.rawMsg &&
                rawDescription == other.rawDescription
    }

    override fun hashCode(): Int {
        var result = rawLabel?.hashCode() ?: 0
        result = 31 * result + (rawMsg?.hashCode() ?: 0)
        result = 31 * result + (rawDescription?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String =
            "AIndicatorLevelConfig(rawLabel=$rawLabel, rawMsg=$rawMsg, rawDescription=$rawDescription)"

}
