/*
 * Hosts the day-term weather list. init inflates the layout, then adds a touch intercept listener
 * and a scroll listener to the weatherList RecyclerView, and passes this component to the scroll
 * listener. displayMode and onWeatherClick are public state for other code to set; onWeatherClick
 * starts as IgnoreDateAction.
 */
package pl.obsalix.pogoda.views.weatherlist

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.IdRes
import androidx.recyclerview.widget.RecyclerView
import app.analytics.Position
import java.time.LocalDateTime
import java.util.LinkedHashMap
import pl.obsalix.pogoda.R

class DayTermWeatherComponent(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs, 0) {

    /**
     * An insertion-ordered map from id to found view, filled by findCachedView.
     */
    private val viewCache: MutableMap<Int, View> = LinkedHashMap()

    @JvmField
    var displayMode: Position = Position.NONE

    var onWeatherClick: (LocalDateTime) -> Unit = IgnoreDateAction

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
        LayoutInflater.from(getContext())
            .inflate(R.layout.day_term_weather_view, this, true)

        // This must follow the inflate above. Without it, weatherList is not yet a child and the
        // lookup finds nothing.
        findCachedView<RecyclerView>(R.id.weatherList).apply {
            val touchInterceptListener = TouchInterceptListener()
            addOnItemTouchListener(touchInterceptListener)
            addOnScrollListener(DayTermScrollListener(this@DayTermWeatherComponent, context))
        }
    }

}
