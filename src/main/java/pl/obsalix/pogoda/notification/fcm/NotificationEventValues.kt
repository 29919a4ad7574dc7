/*
 * Carries a notification's type, url and title between components as a Parcelable, with a
 * hand-written creator that rebuilds it field by field.
 */
package pl.obsalix.pogoda.notification.fcm

import android.os.Parcel
import android.os.Parcelable

data class NotificationEventValues(
    val type: String,
    val url: String,
    val title: String,
) : Parcelable {

    class NotificationEventValuesCreator : Parcelable.Creator<NotificationEventValues> {
        override fun createFromParcel(parcel: Parcel): NotificationEventValues {
            // Reads in the same order writeToParcel writes (type, url, title); a null string in
            // the parcel throws here.
            return NotificationEventValues(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<NotificationEventValues?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0;
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(type);
        out.writeString(url);
        out.writeString(title);
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NotificationEventValues> = NotificationEventValuesCreator()
    }
}
