package app.place.domain

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The result part of the API envelope: a code (0 = OK) and its message.
 */
class ResultModel(
    @SerializedName("code") @Expose val code: Int = 0,
    @SerializedName("message") @Expose val message: String? = null,
) {
    override fun toString(): String = "ResultModel(code=$code, message=$message)"
}
