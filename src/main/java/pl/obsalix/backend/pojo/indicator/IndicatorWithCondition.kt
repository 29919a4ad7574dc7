/*
 * Pairs an indicator with its optional condition and parcels both as one record: the indicator's
 * fields first, then an int flag, then the condition only when the flag is 1.
 */
package pl.obsalix.backend.pojo.indicator

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class IndicatorWithCondition(
    val indicator: Indicator,
    val condition: IndicatorCondition?,
) : Parcelable {
    /**
     * Returns a copy whose condition has score 0 and keeps every other field; a null condition
     * stays null.
     */
    fun conditionWithZeroScore(): IndicatorWithCondition =
        copy(condition = condition?.copy(score = 0))

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) = out.run {
        indicator.writeToParcel(out, flags)
        if (condition == null) {
            writeInt(0)
        } else {
            writeInt(1)
            condition.writeToParcel(out, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<IndicatorWithCondition> {
        override fun createFromParcel(parcel: Parcel): IndicatorWithCondition = parcel.run {
            IndicatorWithCondition(
                indicator = Indicator.CREATOR.createFromParcel(parcel),
                condition = if (readInt() == 0) null else IndicatorCondition.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<IndicatorWithCondition?> = arrayOfNulls(size)
    }
}
