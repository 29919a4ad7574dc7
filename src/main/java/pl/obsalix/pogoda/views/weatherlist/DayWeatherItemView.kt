/*
 * One day row in the weather list. init builds a number format, inflates the row layout and routes
 * clicks on the content view to onItemClick. The listener reads onItemClick when the click happens
 * rather than capturing it at setup, so a later reassignment of onItemClick takes effect without
 * setting a new listener.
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

class DayWeatherItemView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs, 0) {

    private val viewCache: MutableMap<Int, View> = LinkedHashMap()

    @JvmField
    val decimalFormat: DecimalFormat

    @JvmField
    public var onItemClick: () -> Unit = EmptyAction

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
        // Keeps the default locale's other symbols but forces a comma as the decimal separator.
        // With "###.#", at most one fractional digit appears, so 12.34 formats as 12,3 and 12.0 as
        // 12.
        val symbols = DecimalFormatSymbols(Locale.getDefault())
        symbols.decimalSeparator = ','
        decimalFormat = DecimalFormat("###.#", symbols)

        LayoutInflater.from(getContext())
            .inflate(R.layout.view_day_weather_item, this, true)

        // This lookup depends on the inflate above, since content is a child of the inflated
        // layout.
        findCachedView<ConstraintLayout>(R.id.content).apply {
            setOnClickListener { onItemClick.invoke() }
            // Clipping to the background outline trims the content's children to the outline of
            // the background drawable.
            outlineProvider = ViewOutlineProvider.BACKGROUND
            clipToOutline = true
        }
    }
}
