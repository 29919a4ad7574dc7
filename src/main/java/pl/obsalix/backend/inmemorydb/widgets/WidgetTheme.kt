/*
 * Theme choices for a widget that can travel in Android Parcels. Each constant is written as its
 * name and read back with valueOf.
 */
package pl.obsalix.backend.inmemorydb.widgets

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
enum class WidgetTheme: Parcelable {
    DEFAULT,
    LIGHT,
    DARK,
    COLORED;

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Writes the name rather than the ordinal, so reordering constants keeps parcels readable.
        out.writeString(this.name)
    }

    class WidgetThemeCreator : Parcelable.Creator<WidgetTheme> {
        override fun createFromParcel(parcel: Parcel): WidgetTheme {
            // A null string throws at !!, and an unknown name makes valueOf throw
            // IllegalArgumentException.
            return WidgetTheme.valueOf(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<WidgetTheme?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<WidgetTheme> = WidgetThemeCreator()
    }
}
