package app.pollution

import app.api.ApiObject
import xb.a_2
import xb.c_2

/** Top-level wrapper for the `pollution` envelope. */
data class PollutionResponse(
    @c_2("pollution") @a_2 private var rawPollution: Pollution? = null,
) : ApiObject {

    /**
     * Set only by validate; reading it earlier throws.
     */
    lateinit var pollution: Pollution
        private set

    override fun validate() {
        // A missing pollution object falls back to an empty Pollution.
        pollution = ApiObject.valueOrDefault(rawPollution) { Pollution() }
    }

    override fun toString(): String = "APollutionResponse(rawPollution=$rawPollution)"
}
