/*
 * Represents one indicator as Gson fills it from JSON, keeping every field as raw nullable text
 * until validate() converts it. Validation parses the id into a Long and stores the level
 * configurations that ApiObject.filterValid returns for the statesConfiguration list, so id and
 * levelConfigurations are meaningful only after it has run. Name and category are worked out on
 * each read with defaults, while equals, hashCode and toString use only the raw fields.
 */
package app.indicator

import app.api.ApiObject
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import pl.obsalix.backend.api.pojo.ApiObjectProcessingException

class Indicator2 : ApiObject {

    @SerializedName("id")
    @Expose
    private val rawId: String? = null

    @SerializedName("name")
    @Expose
    private val rawName: String? = null

    @SerializedName("category")
    @Expose
    private val rawCategory: String? = null

    @SerializedName("statesConfiguration")
    @Expose
    private val rawLevelConfigurations: List<IndicatorLevelConfig>? = null

    /**
     * Assigned only in validate(); reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var levelConfigurations: List<IndicatorLevelConfig>
        private set

    val name: String
        get() = rawName ?: ""

    /**
     * Holds 0 until validate() succeeds.
     */
    var id: Long = 0L
        private set

    val category: String
        get() = rawCategory ?: "Nieskategoryzowane"

    override fun validate() {
        // Whole numbers are parsed directly; decimal text is accepted and truncated, e.g. "12.0" and "12.7"
        // both give 12. A missing or non-numeric id rejects the whole object.
        id = rawId?.let { it.toLongOrNull() ?: it.toDoubleOrNull()?.toLong() }
                ?: throw ApiObjectProcessingException.Factory.create("id", null, null)

        // Reached only after the id has parsed, so a bad id leaves this list unassigned.
        levelConfigurations = ApiObject.filterValid("statesConfiguration", rawLevelConfigurations)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Indicator2) return false
        return rawId == other.rawId &&
                rawName == other.rawName &&
                rawCategory == other.rawCategory &&
                rawLevelConfigurations == other.rawLevelConfigurations
    }

    /**
     * Combines the same four raw fields as equals, so equal objects hash alike.
     */
    override fun hashCode(): Int {
        var result = rawId?.hashCode() ?: 0
        result = 31 * result + (rawName?.hashCode() ?: 0)
        result = 31 * result + (rawCategory?.hashCode() ?: 0)
        result = 31 * result + (rawLevelConfigurations?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String =
            "AIndicator(rawId=$rawId, rawName=$rawName, rawCategory=$rawCategory, " +
                    "rawLevelConfigurations=$rawLevelConfigurations)"

}
