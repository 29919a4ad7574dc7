/*
 * Holds an indicator's id, name and category and moves it through an Android Parcel field by
 * field; the CREATOR companion rebuilds it by reading the same fields in the order they were
 * written.
 */
package pl.obsalix.backend.pojo.indicator

import android.os.Parcel
import android.os.Parcelable

data class Indicator(
    val name: String,
    val category: String,
    val id: Long
) : Parcelable {
    override fun describeContents(): Int = 0

    /**
     * Mixes id, name and category with the multiplier 31, using the same three fields that equals
     * compares, so equal indicators hash alike.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = result * 31 + name.hashCode()
        result = result * 31 + category.hashCode()
        return result
    }

    override fun toString(): String = "Indicator(id=$id, name=$name, category=$category)"

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(id)
        out.writeString(name)
        out.writeString(category)
    }

    companion object CREATOR : Parcelable.Creator<Indicator> {
        override fun createFromParcel(parcel: Parcel): Indicator {
            // Named arguments are evaluated in written order, so id is read first, as
            // writeToParcel expects; a null string fails the !! check.
            return Indicator(
                id = parcel.readLong(),
                name = parcel.readString()!!,
                category = parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<Indicator?> = arrayOfNulls(size)
    }
}
