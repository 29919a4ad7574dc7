/*
 * Holds the Gson-filled "current" object and, after validate, exposes it through the public
 * current field. Equality, hash and string form depend only on the raw field.
 */
package app.weather.current

import app.api.ApiObject
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CurrentWeatherResponse2 : ApiObject {

    //region raw server fields
    @SerializedName("current")
    @Expose
    private var rawCurrent: CurrentWeatherResponse? = null
    //endregion

    //region Public fields
    var current: CurrentWeatherResponse? = null
    //endregion

    //region ApiObject
    override fun validate() {
        // current stays null until validate runs; valueOrDefault is given a factory for an empty
        // CurrentWeatherResponse.
        current = ApiObject.valueOrDefault(
            rawCurrent,
            { CurrentWeatherResponse() }
        )
    }
    //endregion

    override fun hashCode(): Int = rawCurrent.hashCode()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CurrentWeatherResponse2) return false

        if (rawCurrent != other.rawCurrent) return false

        return true
    }

    override fun toString(): String {
        return "ACurrentWeatherResponse(rawCurrent=$rawCurrent)"
    }
}
