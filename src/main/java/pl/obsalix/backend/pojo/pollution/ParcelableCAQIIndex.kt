/*
 * Stores one CAQI reading, with its time, numeric value and band, and parcels it; the time goes
 * through Java serialization and the band goes as its enum name.
 */
package pl.obsalix.backend.pojo.pollution

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import java.time.LocalDateTime
import airquality.AirQuality

@Keep
data class ParcelableCAQIIndex(
    override val dateTime: LocalDateTime,
    override val value: Int,
    override val level: CAQILevel
) : AirQuality, Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) = out.run {
        // LocalDateTime is Serializable, so it is written as a serialized object and cast back
        // when read.
        writeSerializable(dateTime)
        writeInt(value)
        writeString(level.name)
    }

    companion object CREATOR : Parcelable.Creator<ParcelableCAQIIndex> {
        override fun createFromParcel(parcel: Parcel): ParcelableCAQIIndex = parcel.run {
            // Field order mirrors writeToParcel; an unknown band name makes valueOf throw
            // IllegalArgumentException.
            ParcelableCAQIIndex(
                dateTime = readSerializable() as LocalDateTime,
                value = readInt(),
                level = CAQILevel.valueOf(readString()!!)
            )
        }

        override fun newArray(size: Int): Array<ParcelableCAQIIndex?> = arrayOfNulls(size)
    }
}
