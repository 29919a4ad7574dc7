/*
 * Names the two current-weather layout variants, each with a stored integer code and separate
 * base, day and night layout resources, and picks the resource that matches a given widget theme.
 * Instances are parcelled by their enum name rather than by the integer code.
 */
package pl.obsalix.pogoda.widget

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import androidx.annotation.LayoutRes
import pl.obsalix.backend.inmemorydb.widgets.WidgetTheme
import pl.obsalix.pogoda.R

@Keep
enum class WidgetCurrentDataType(
    val int: Int,
    @LayoutRes private val layoutRes: Int,
    @LayoutRes private val layoutResDay: Int,
    @LayoutRes private val layoutResNight: Int
) : Parcelable {
    /**
     * Declared before DEFAULT, so values() lists CLOCK first even though its code is 1.
     */
    CLOCK(1, R.layout.widget_current_weather2_layout, R.layout.widget_current_weather2_layout_day, R.layout.widget_current_weather2_layout_night),
    DEFAULT(0, R.layout.widget_current_weather_layout, R.layout.widget_current_weather_layout_day, R.layout.widget_current_weather_layout_night);

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<WidgetCurrentDataType> = ParcelCreator()

        @LayoutRes
        fun getLayoutForTheme(type: WidgetCurrentDataType, theme: WidgetTheme): Int {
            return when (theme) {
                // COLORED has no layout of its own here and shares the base layout with DEFAULT.
                WidgetTheme.DEFAULT,
                WidgetTheme.COLORED -> {
                    type.layoutRes
                }
                WidgetTheme.LIGHT -> {
                    type.layoutResDay
                }
                WidgetTheme.DARK -> {
                    type.layoutResNight
                }
            }
        }
    }

    override fun describeContents() = 0

    class ParcelCreator : Parcelable.Creator<WidgetCurrentDataType> {
        override fun createFromParcel(parcel: Parcel): WidgetCurrentDataType {
            // Throws if the string is null or does not match a constant name.
            return valueOf(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<WidgetCurrentDataType?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(name)
    }
}
