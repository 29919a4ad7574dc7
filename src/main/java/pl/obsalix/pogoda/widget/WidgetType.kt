/*
 * Lists the widget kinds with their integer codes and per-theme layout resources. It also builds
 * the preview configurations offered for a kind, resolves a kind's layout for a theme and groups
 * the kinds as weather or pollution. Like WidgetCurrentDataType, it is parcelled by constant name.
 */
package pl.obsalix.pogoda.widget

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import androidx.annotation.LayoutRes
import app.widget.WidgetConfigurationData
import pl.obsalix.backend.inmemorydb.widgets.WidgetTheme
import pl.obsalix.pogoda.R

@Keep
enum class WidgetType(
    val int: Int,
    @LayoutRes private val layoutRes: Int,
    @LayoutRes private val layoutResDay: Int,
    @LayoutRes private val layoutResNight: Int,
    @LayoutRes private val layoutResColored: Int = layoutRes
) : Parcelable {
    /**
     * The weather kinds pass no colored layout, so it defaults to layoutRes and COLORED resolves
     * to the same resource as DEFAULT.
     */
    SHORT(0, R.layout.widget_layout_short, R.layout.widget_layout_short_day, R.layout.widget_layout_short_night),
    HOURS(1, R.layout.widget_layout_big, R.layout.widget_layout_big_day, R.layout.widget_layout_big_night),
    /**
     * DAYS reuses the HOURS layouts and differs only by its code 2.
     */
    DAYS(2, R.layout.widget_layout_big, R.layout.widget_layout_big_day, R.layout.widget_layout_big_night),
    /**
     * SMOG_SMALL uses one layout for every theme.
     */
    SMOG_SMALL(3, R.layout.widget_layout_small_smog, R.layout.widget_layout_small_smog, R.layout.widget_layout_small_smog, R.layout.widget_layout_small_smog),
    SMOG_BIG(4, R.layout.widget_layout_big_smog, R.layout.widget_layout_big_smog_day, R.layout.widget_layout_big_smog_night, R.layout.widget_layout_big_smog_color);

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<WidgetType> = ParcelCreator()

        @JvmField
        val weatherTypes = listOf(SHORT, HOURS, DAYS)
        @JvmField
        val pollutionTypes = listOf(SMOG_SMALL, SMOG_BIG)

        /**
         * Builds fresh configurations from WidgetConfigurationData.DEFAULT, overriding only the
         * widget code, layout code or theme. Weather kinds get one item per current-data layout,
         * in enum order. For HOURS that gives two items: widgetTypeInt 1 with
         * widgetCurrentLayoutTypeInt 1 (CLOCK), then widgetTypeInt 1 with 0 (DEFAULT).
         */
        fun createItems(type: WidgetType): MutableList<WidgetAdapterItem> =
            when (type) {
                SMOG_SMALL -> listOf(WidgetAdapterItem(
                    WidgetConfigurationData.DEFAULT.copy(widgetTypeInt = SMOG_SMALL.int, theme = WidgetTheme.COLORED)
                ))
                SMOG_BIG -> listOf(
                    WidgetAdapterItem(
                        WidgetConfigurationData.DEFAULT.copy(widgetTypeInt = SMOG_BIG.int, theme = WidgetTheme.COLORED)
                    ),
                    WidgetAdapterItem(
                        WidgetConfigurationData.DEFAULT.copy(widgetTypeInt = SMOG_BIG.int)
                    )
                )
                else -> WidgetCurrentDataType.values().map {
                    WidgetAdapterItem(
                        configuration = WidgetConfigurationData.DEFAULT.copy(
                            widgetTypeInt = type.int,
                            widgetCurrentLayoutTypeInt = it.int
                        )
                    )
                }
            }.toMutableList()

        @LayoutRes
        fun getLayoutForTheme(type: WidgetType, theme: WidgetTheme): Int {
            return when (theme) {
                WidgetTheme.DEFAULT -> type.layoutRes
                WidgetTheme.LIGHT -> type.layoutResDay
                WidgetTheme.DARK -> type.layoutResNight
                WidgetTheme.COLORED -> type.layoutResColored
            }
        }

        /**
         * Codes are not unique: DAYS and SMOG_SMALL both map to 3.
         */
        fun getSizeCode(type: WidgetType): Int = when (type) {
            SHORT -> 1
            HOURS -> 2
            DAYS, SMOG_SMALL -> 3
            SMOG_BIG -> 4
        }

        /**
         * True only for SMOG_SMALL and SMOG_BIG.
         */
        fun isPollution(type: WidgetType) = pollutionTypes.contains(type)
    }

    override fun describeContents(): Int = 0

    class ParcelCreator : Parcelable.Creator<WidgetType> {
        override fun createFromParcel(parcel: Parcel): WidgetType = valueOf(parcel.readString()!!)

        override fun newArray(size: Int): Array<WidgetType?> = arrayOfNulls(size)
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(name)
    }
}
