/*
 * Wraps the whole minute-forecast response. Validation only forwards to the nested forecast, so a
 * missing "minutes" object passes validation without error.
 */
package app.weather.minute

import app.api.ApiObject
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import pl.obsalix.backend.api.pojo.ApiObjectProcessingException

data class AWindowsMinuteResponse(
        @SerializedName("minutes") @Expose var minutes: AMinuteWeather?
) : ApiObject {

    constructor() : this(null)

    @Throws(ApiObjectProcessingException::class)
    override fun validate() {
        minutes?.validate()
    }

}
