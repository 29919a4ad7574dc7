/*
 * Wraps the single place under the JSON key "place". validate() requires it to be present and
 * validates it, and exceptions from the nested check pass through.
 */
package app.place

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import app.api.ApiObject
import pl.obsalix.backend.api.pojo.ApiObjectProcessingException

class PlaceResponse : ApiObject {

    @SerializedName("place") @Expose private var rawPlace: Place? = null

    /**
     * Throws NullPointerException if read while no place has been parsed.
     */
    val place: Place get() = rawPlace!!

    override fun validate() {
        rawPlace = rawPlace?.apply { validate() } ?: throw ApiObjectProcessingException.Factory.create("place", null, null)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PlaceResponse) return false
        return rawPlace == other.rawPlace
    }

    override fun hashCode(): Int = rawPlace?.hashCode() ?: 0

    override fun toString(): String = "APlaceResponse(rawPlace=$rawPlace)"

}
