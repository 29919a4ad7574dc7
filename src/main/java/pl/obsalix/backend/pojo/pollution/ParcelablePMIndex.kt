/*
 * Holds a particulate-matter value with an optional norm percentage and parcels it, writing the
 * optional part behind a presence flag.
 */
package pl.obsalix.backend.pojo.pollution

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import airquality.PMIndex

@Keep
data class ParcelablePMIndex(
    override val value: Int,
    override val normPercent: Int?
) : PMIndex, Parcelable {
    /**
     * Returns a new instance with the same two values.
     */
    override fun toParcelable(): ParcelablePMIndex = ParcelablePMIndex(value, normPercent)

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) = out.run {
        writeInt(value)
        // A null percentage writes only the flag 0; otherwise the flag 1 is followed by the value,
        // so 45 becomes the ints 1 and 45.
        if (normPercent == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(normPercent)
        }
    }

    companion object CREATOR : Parcelable.Creator<ParcelablePMIndex> {
        override fun createFromParcel(parcel: Parcel): ParcelablePMIndex = parcel.run {
            ParcelablePMIndex(
                value = readInt(),
                normPercent = if (readInt() == 0) null else readInt()
            )
        }

        override fun newArray(size: Int): Array<ParcelablePMIndex?> = arrayOfNulls(size)
    }
}
