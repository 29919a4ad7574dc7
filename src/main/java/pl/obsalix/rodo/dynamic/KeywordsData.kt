/*
 * Parcelable company details mapped by Gson from the companyName, companyAddress, companyKrs and
 * companyNip keys; each Brand constant holds a default instance.
 */
package pl.obsalix.rodo.dynamic

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class KeywordsData(
    @SerializedName("companyName")
    val companyName: String,
    @SerializedName("companyAddress")
    val companyAddress: String,
    @SerializedName("companyKrs")
    val companyKrs: String,
    @SerializedName("companyNip")
    val companyNip: String
) : Parcelable
