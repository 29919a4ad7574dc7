/*
 * One hour cell in the weather list. init prepares a comma-decimal number format, inflates the
 * cell layout and clips its content to the background outline. Unlike the day row, it sets no
 * click listener on the content view.
 */
package pl.obsalix.pogoda.views.weatherlist

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewOutlineProvider
import androidx.annotation.IdRes
import androidx.constraintlayout.widget.ConstraintLayout
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.LinkedHashMap
import java.util.Locale
import pl.obsalix.pogoda.R

class HourWeatherItemView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs, 0) {

    private val viewCache: MutableMap<Int, View> = LinkedHashMap()

    @JvmField
    val decimalFormat: DecimalFormat

    // Views that were found are cached; a missing view is looked up again on the next call.
    @Suppress("UNCHECKED_CAST")
    fun <T : View> findCachedView(@IdRes id: Int): T {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view as T
    }

    init {
        val symbols = DecimalFormatSymbols(Locale.getDefault())
        symbols.decimalSeparator = ','
        // This is the same format as the day row: a comma separator and at most one decimal digit.
        // Because DecimalFormat rounds half-even by default, 7.25 gives 7,2.
        decimalFormat = DecimalFormat("###.#", symbols)

        LayoutInflater.from(getContext())
            .inflate(R.layout.hour_weather_item_view, this, true)

        // Clips the content's children to the background drawable's outline. The lookup relies on
        // the inflate above.
        findCachedView<ConstraintLayout>(R.id.content).apply {
            outlineProvider = ViewOutlineProvider.BACKGROUND
            clipToOutline = true
        }
    }
}
