/*
 * Groups a list of CAQI readings with the pm10, pm25 and pm1 indexes and parcels them as one
 * record, delegating to each element's own writeToParcel. The list goes first, prefixed by its
 * size, and the three PM indexes follow in a fixed order that createFromParcel reads back.
 */
package pl.obsalix.backend.pojo.pollution

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import airquality.PollutionData

@Keep
data class ParcelablePollution(
    override val caqi: List<ParcelableCAQIIndex>,
    override val pm10: ParcelablePMIndex,
    override val pm25: ParcelablePMIndex,
    override val pm1: ParcelablePMIndex
) : PollutionData, Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) = out.run {
        // The size prefix tells the reader how many CAQI records follow; two readings give the int
        // 2 and then two records.
        writeInt(caqi.size)
        caqi.forEach { it.writeToParcel(out, flags) }
        pm10.writeToParcel(out, flags)
        pm25.writeToParcel(out, flags)
        pm1.writeToParcel(out, flags)
    }

    companion object CREATOR : Parcelable.Creator<ParcelablePollution> {
        override fun createFromParcel(parcel: Parcel): ParcelablePollution = parcel.run {
            // The count is read before the list is built; the named arguments below evaluate in
            // written order, which keeps pm10, pm25 and pm1 aligned with the write.
            val caqi = List(readInt()) { ParcelableCAQIIndex.createFromParcel(this) }
            ParcelablePollution(
                caqi = caqi,
                pm10 = ParcelablePMIndex.createFromParcel(this),
                pm25 = ParcelablePMIndex.createFromParcel(this),
                pm1 = ParcelablePMIndex.createFromParcel(this)
            )
        }

        override fun newArray(size: Int): Array<ParcelablePollution?> = arrayOfNulls(size)
    }
}
