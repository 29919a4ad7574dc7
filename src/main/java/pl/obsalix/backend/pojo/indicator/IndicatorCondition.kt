/*
 * Carries an indicator's score, level and message texts keyed by indicatorId, and flattens them
 * into a Parcel, where the level travels as its enum name.
 */
package pl.obsalix.backend.pojo.indicator

import android.os.Parcel
import android.os.Parcelable
import indicator.IndicatorLevel

data class IndicatorCondition(
    val indicatorId: Long,
    val score: Int,
    val level: IndicatorLevel,
    val msg: String,
    val description: String
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) = out.run {
        writeLong(indicatorId)
        writeInt(score)
        // The level is written by name, so reading it back with valueOf needs the same constant to
        // exist; otherwise valueOf throws IllegalArgumentException.
        writeString(level.name)
        writeString(msg)
        writeString(description)
    }

    companion object CREATOR : Parcelable.Creator<IndicatorCondition> {
        /**
         * Reads fields in the exact order writeToParcel writes them; a null msg or description
         * string fails the !! check.
         */
        override fun createFromParcel(parcel: Parcel): IndicatorCondition = parcel.run {
            IndicatorCondition(
                indicatorId = readLong(),
                score = readInt(),
                level = IndicatorLevel.valueOf(readString()!!),
                msg = readString()!!,
                description = readString()!!
            )
        }

        override fun newArray(size: Int): Array<IndicatorCondition?> = arrayOfNulls(size)
    }
}
