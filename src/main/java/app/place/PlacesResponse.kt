/*
 * Holds the list under the JSON key "place". places is assigned only in validate(), so reading it
 * earlier throws UninitializedPropertyAccessException.
 */
package app.place

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import app.api.ApiObject

class PlacesResponse : ApiObject {

    @SerializedName("place") @Expose private var rawPlaces: List<Place>? = null

    lateinit var places: List<Place>

    override fun validate() {
        places = ApiObject.filterValid("place", rawPlaces)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PlacesResponse) return false
        // Equality and hashing use the raw list, not places.
        return rawPlaces == other.rawPlaces
    }

    override fun hashCode(): Int = rawPlaces?.hashCode() ?: 0

    override fun toString(): String = "APlacesResponse(rawPlaces=$rawPlaces)"

}
