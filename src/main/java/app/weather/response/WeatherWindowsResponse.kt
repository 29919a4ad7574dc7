/*
 * Wraps a JSON list of generic ApiObject windows. validate passes the raw list, labelled "window",
 * to ApiObject.filterValid and keeps the result in weatherWindows, which stays null until validate
 * runs. The identity methods use only rawWindows, so element equality decides equality.
 */
package app.weather.response

import app.api.ApiObject
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class WeatherWindowsResponse<T : ApiObject> : ApiObject {
    @SerializedName(value = "windows")
    @Expose
    private var rawWindows: List<T>? = null

    var weatherWindows: List<T>? = null

    override fun validate() {
        weatherWindows = ApiObject.filterValid("window", rawWindows)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WeatherWindowsResponse<*>) return false
        if (rawWindows != other.rawWindows) return false
        return true
    }

    override fun hashCode(): Int {
        return rawWindows?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "AWeatherWindowsResponse(rawWindows=$rawWindows)"
    }
}
