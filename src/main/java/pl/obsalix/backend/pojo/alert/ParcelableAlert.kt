/*
 * Alert held as a data class that can be passed through Android Parcels. Enum fields are written
 * as their names, and the two date-times go through Java serialization. ParcelableAlertCreator
 * reads the seven values back in the same order they were written. As a data class it also gets
 * equals, hashCode and copy over all seven properties.
 */
package pl.obsalix.backend.pojo.alert

import alert.Alert
import alert.AlertLevel
import alert.AlertType
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import java.time.LocalDateTime

@Keep
data class ParcelableAlert(
    override val title: String,
    override val msg: String,
    override val source: String,
    override val level: AlertLevel,
    override val type: AlertType,
    override val startDateTime: LocalDateTime,
    override val endDateTime: LocalDateTime
) : Alert, Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(title)
        out.writeString(msg)
        out.writeString(source)
        // Enums are stored by name and restored with valueOf, which throws
        // IllegalArgumentException for a name the enum lacks.
        out.writeString(level.name)
        out.writeString(type.name)
        // writeSerializable keeps the full LocalDateTime value, down to nanoseconds.
        out.writeSerializable(startDateTime)
        out.writeSerializable(endDateTime)
    }

    class ParcelableAlertCreator : Parcelable.Creator<ParcelableAlert> {
        override fun createFromParcel(parcel: Parcel): ParcelableAlert {
            // Argument order must mirror writeToParcel. readSerializable returns Serializable, so
            // each date-time value is cast back to LocalDateTime.
            return ParcelableAlert(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                AlertLevel.valueOf(parcel.readString()!!),
                AlertType.valueOf(parcel.readString()!!),
                parcel.readSerializable()!! as LocalDateTime,
                parcel.readSerializable()!! as LocalDateTime
            )
        }

        override fun newArray(size: Int): Array<ParcelableAlert?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ParcelableAlert> = ParcelableAlertCreator()
    }

}
