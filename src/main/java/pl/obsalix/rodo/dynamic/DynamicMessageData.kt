/*
 * Dynamic message response with status, code and a Data payload; toBoardData copies only version,
 * timestamp and url, leaving keywords out.
 */
package pl.obsalix.rodo.dynamic

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class DynamicMessageData(
    @SerializedName("status")
    val status: String,
    @SerializedName("code")
    val code: Int,
    @SerializedName("data")
    val data: Data
) : Parcelable {

    fun toBoardData(): BoardData = BoardData(data.version, data.timestamp, data.url)
}
