/*
 * Unwraps the pollution envelope: validate fills pollution from the raw field, with an empty
 * Pollution() lambda as the fallback.
 */
package app.pollution

import app.api.ApiObject
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** Top-level wrapper for the `pollution` envelope. */
data class PollutionResponse(
    @SerializedName("pollution") @Expose private var rawPollution: Pollution? = null,
) : ApiObject {

    /**
     * Unset until validate runs.
     */
    lateinit var pollution: Pollution
        private set

    override fun validate() {
        pollution = ApiObject.valueOrDefault(rawPollution) { Pollution() }
    }

    override fun toString(): String = "APollutionResponse(rawPollution=$rawPollution)"
}
