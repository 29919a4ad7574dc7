/*
 * Holds a minute-by-minute precipitation forecast that Gson fills as raw nullable strings and a
 * raw window list, which validate() then turns into typed values. Call validate() before reading
 * entries: it is lateinit and throws until validate() assigns it, and iconId stays 0 until then.
 */
package app.weather.minute

import app.api.ApiObject
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import pl.obsalix.backend.api.pojo.ApiObjectProcessingException
import pl.obsalix.backend.pojo.weather.PrecipitationForecast

data class AMinuteWeather internal constructor(
        @SerializedName("title") @Expose private var rawSummary: String?,
        @SerializedName("iconId") @Expose private var rawIconId: String?,
        @SerializedName("windows") @Expose private var rawWindows: List<AWindowMinute>?
) : ApiObject, PrecipitationForecast {

    /**
     * The weather summary, or an empty string when it is missing.
     */
    override val description: String
        get() = rawSummary ?: ""

    override var iconId: Int = 0
        private set

    /**
     * A list of [PrecipitationEntry]
     */
    override lateinit var entries: List<AWindowMinute>
        private set

    @Throws(ApiObjectProcessingException::class)
    override fun validate() {
        entries = ApiObject.filterValid(AWindowMinute.windowType, rawWindows)
        // A missing or non-numeric id becomes 0. For example, null or "12a" gives 0, while "07"
        // gives 7.
        iconId = rawIconId?.toIntOrNull() ?: 0
    }

}
