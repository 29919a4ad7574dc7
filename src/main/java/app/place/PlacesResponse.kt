package app.place

import app.api.ApiObject

class PlacesResponse : ApiObject {

    @xb.c_2("place") @xb.a_2 private var rawPlaces: List<Place>? = null

    /**
     * Set only by validate. Reading before then throws UninitializedPropertyAccessException.
     */
    lateinit var places: List<Place>

    override fun validate() {
        places = ApiObject.ApiObjectUtils.filterValid("place", rawPlaces)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PlacesResponse) return false
        // Compares rawPlaces, not the validated list.
        return rawPlaces == other.rawPlaces
    }

    override fun hashCode(): Int = rawPlaces?.hashCode() ?: 0

    override fun toString(): String = "APlacesResponse(rawPlaces=$rawPlaces)"

}
