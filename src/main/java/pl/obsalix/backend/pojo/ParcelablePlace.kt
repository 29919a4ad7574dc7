/*
 * Place implementation that can be passed through Android Parcels. writeToParcel writes the id
 * followed by four strings, and the creator reads them back in exactly that order. Adding or
 * reordering a field therefore means changing both methods together.
 */
package pl.obsalix.backend.pojo

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import place.Place

@Keep
class ParcelablePlace(
    override val id: Long,
    override val city: String,
    override val region: String,
    override val country: String,
    override val timezoneId: String
) : Place, Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(this.id)
        out.writeString(this.city)
        out.writeString(this.region)
        out.writeString(this.country)
        out.writeString(this.timezoneId)
    }

    class ParcelablePlaceCreator : Parcelable.Creator<ParcelablePlace> {
        override fun createFromParcel(parcel: Parcel): ParcelablePlace {
            // Reads in write order: id, city, region, country, timezoneId. A null string slot
            // throws NullPointerException at !!.
            return ParcelablePlace(parcel.readLong(), parcel.readString()!!, parcel.readString()!!, parcel.readString()!!, parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<ParcelablePlace?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ParcelablePlace> = ParcelablePlaceCreator()
    }
}
