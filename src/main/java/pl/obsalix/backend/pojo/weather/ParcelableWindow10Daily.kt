/*
 * Carries one forecast day across Android parcels: writeToParcel flattens the seven fields and
 * CREATOR's createFromParcel rebuilds an instance by reading them back in the same order. The date
 * travels as a Serializable, the rest as primitives.
 */
package pl.obsalix.backend.pojo.weather

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import java.time.LocalDate

@Keep
class ParcelableWindow10Daily(
    override val date: LocalDate,
    override val maxTemp: Int,
    override val minTemp: Int,
    override val rainSum: Double,
    override val snowSum: Double,
    override val precipitationProbability: Int,
    override val iconId: Int,
) : DailyWindowData, Parcelable {

    override fun toParcelable() = super.toParcelable()

    override fun describeContents(): Int = 0

    /**
     * Field order here must match the reads in createFromParcel; swapping two Ints would silently
     * exchange their values.
     */
    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        writeSerializable(date)
        writeInt(maxTemp)
        writeInt(minTemp)
        writeDouble(rainSum)
        writeDouble(snowSum)
        writeInt(precipitationProbability)
        writeInt(iconId)
    }

    /**
     * Android looks up a static CREATOR field, and a companion object named CREATOR provides it.
     */
    companion object CREATOR : DailyCreator()

    open class DailyCreator : Parcelable.Creator<ParcelableWindow10Daily> {

        override fun createFromParcel(parcel: Parcel) = ParcelableWindow10Daily(
            parcel.readSerializable() as LocalDate,
            parcel.readInt(),
            parcel.readInt(),
            parcel.readDouble(),
            parcel.readDouble(),
            parcel.readInt(),
            parcel.readInt(),
        )

        override fun newArray(size: Int): Array<ParcelableWindow10Daily?> {
            return Array(size) { null }
        }
    }
}
