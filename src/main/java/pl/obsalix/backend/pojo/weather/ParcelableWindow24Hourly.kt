/*
 * Carries one forecast hour across Android parcels: writeToParcel flattens the six fields and
 * CREATOR's createFromParcel reads them back in the same order to rebuild an instance, with the
 * date-time sent as a Serializable.
 */
package pl.obsalix.backend.pojo.weather

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import java.time.LocalDateTime

@Keep
class ParcelableWindow24Hourly(
    override val dateTime: LocalDateTime,
    override val averageTemp: Int,
    override val rainSum: Double,
    override val snowSum: Double,
    override val precipitationProbability: Int,
    override val iconId: Int,
): HourlyWindowData, Parcelable {

    /**
     * Delegates to the interface default, so it returns a new copy rather than this object.
     */
    override fun toParcelable() = super.toParcelable()

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        writeSerializable(dateTime)
        writeInt(averageTemp)
        writeDouble(rainSum)
        writeDouble(snowSum)
        writeInt(precipitationProbability)
        writeInt(iconId)
    }

    companion object CREATOR : HourlyCreator()

    open class HourlyCreator: Parcelable.Creator<ParcelableWindow24Hourly> {

        override fun createFromParcel(parcel: Parcel) = ParcelableWindow24Hourly(
            parcel.readSerializable() as LocalDateTime,
            parcel.readInt(),
            parcel.readDouble(),
            parcel.readDouble(),
            parcel.readInt(),
            parcel.readInt(),
        )

        /**
         * Returns an array of the requested size filled with nulls.
         */
        override fun newArray(size: Int) = Array<ParcelableWindow24Hourly?>(size) {null}
    }
}
