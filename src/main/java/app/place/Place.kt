/*
 * Holds one place read by Gson, whose raw string fields validate() checks and converts. The id and
 * timezoneId properties are usable only after validate() succeeds: id reads 0 before then, and
 * timezoneId, being lateinit, throws UninitializedPropertyAccessException. The city, region and
 * country properties map null to an empty string. equals, hashCode and toString all use the raw
 * fields, not the parsed ones.
 */
package app.place

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import app.api.ApiObject
import place.Place as PlaceInfo
import pl.obsalix.backend.api.pojo.ApiObjectProcessingException

class Place : ApiObject, PlaceInfo {

    @SerializedName("id") @Expose private var rawId: String? = null

    @SerializedName("name") @Expose private var name: String? = null

    @SerializedName("province") @Expose private var province: String? = null

    @SerializedName("state") @Expose private var state: String? = null

    @SerializedName("zoneId") @Expose private var rawTimezoneId: String? = null

    override val id: Long get() = parsedId

    private var parsedId: Long = 0

    override val city: String get() = name ?: ""

    override val region: String get() = province ?: ""

    override val country: String get() = state ?: ""

    override lateinit var timezoneId: String

    override fun validate() {
        // The id must be present, non-blank and parse as a Long. "42" gives 42, and a null or
        // blank id fails with no cause. " 42" or "4x" fails inside toLong, and that exception
        // becomes the cause.
        parsedId = rawId?.run {
            if (isBlank()) throw ApiObjectProcessingException.Factory.create("id", rawId, null)
            try {
                toLong()
            } catch (e: Exception) {
                throw ApiObjectProcessingException.Factory.create("id", rawId, e)
            }
        } ?: throw ApiObjectProcessingException.Factory.create("id", rawId, null)
        // The zone id only has to be non-blank; its format is not checked, and the string is
        // stored as given.
        timezoneId = rawTimezoneId?.run {
            if (isBlank()) throw ApiObjectProcessingException.Factory.create("zoneId", rawTimezoneId, null)
            rawTimezoneId
        } ?: throw ApiObjectProcessingException.Factory.create("zoneId", rawTimezoneId, null)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Place) return false
        return rawId == other.rawId &&
            name == other.name &&
            province == other.province &&
            state == other.state &&
            rawTimezoneId == other.rawTimezoneId
    }

    override fun hashCode(): Int {
        // Combines the same five fields as equals, with null counted as 0, so equal objects hash
        // alike.
        var result = rawId?.hashCode() ?: 0
        result = result * 31 + (name?.hashCode() ?: 0)
        result = result * 31 + (province?.hashCode() ?: 0)
        result = result * 31 + (state?.hashCode() ?: 0)
        result = result * 31 + (rawTimezoneId?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String =
        "APlace(rawId=$rawId, name=$name, province=$province, state=$state, rawTimezoneId=$rawTimezoneId)"

}
