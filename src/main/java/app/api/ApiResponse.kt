/*
 * Gson fills result and rawData from the envelope's "result" and "data" keys, and validate()
 * checks only the data, never the result code.
 */
package app.api

import app.place.domain.ResultModel
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import pl.obsalix.backend.api.pojo.ApiObjectProcessingException

/**
 * The envelope of every API answer: {"result": {"code": 0, "message": "OK"}, "data": {...}}.
 */
class ApiResponse<T : ApiObject> : ApiObject {

    @SerializedName(RESULT) @Expose val result: ResultModel? = null

    @SerializedName(DATA) @Expose private val rawData: T? = null

    /**
     * A missing "data" key throws here, so validate() rejects it too.
     */
    val data: T get() = rawData ?: throw ApiObjectProcessingException.Factory.create(DATA, null, null)

    override fun validate() {
        data.validate()
    }

    companion object {
        const val RESULT = "result"
        const val DATA = "data"
    }
}
