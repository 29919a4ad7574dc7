/*
 * Parcelable board record mapped by Gson from same-named keys; RodoConnector compares its
 * timestamp against the stored acceptance time.
 */
package pl.obsalix.rodo.dynamic

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class BoardData(
    @SerializedName("version")
    val version: Int,
    @SerializedName("timestamp")
    val timestamp: Long,
    @SerializedName("url")
    val url: String) : Parcelable
