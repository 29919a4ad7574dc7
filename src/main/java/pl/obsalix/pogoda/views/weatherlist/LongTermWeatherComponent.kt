/*
 * Long-term forecast block. init creates one WeatherListAdapter whose click actions are bound to
 * this component, inflates the layout, sets the adapter on weatherList, and wires the more button
 * and a scroll listener. The adapter field lasts as long as the view, while the RecyclerView holds
 * it only while attached: detach clears it, and attach restores it if it is unset. setLoading
 * shows the shimmer loader and jumps to the top, or hides the loader. onMoreClick, onWeatherClick
 * and displayMode are state for other code to set.
 */
package pl.obsalix.pogoda.views.weatherlist

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.facebook.shimmer.ShimmerFrameLayout
import app.tabs.HoursClickListener
import app.analytics.Position
import java.time.LocalDateTime
import java.util.LinkedHashMap
import pl.obsalix.pogoda.R

class LongTermWeatherComponent(
    context: Context,
    attrs: AttributeSet?
) : ConstraintLayout(context, attrs, 0) {

    private val viewCache: MutableMap<Int, View> = LinkedHashMap()

    @JvmField
    var displayMode: Position = Position.NONE

    /**
     * Created once in init, before the layout is inflated, and reused across every detach and
     * reattach.
     */
    @JvmField
    val adapter: WeatherListAdapter

    @JvmField
    var onMoreClick: () -> Unit = VoidAction

    @JvmField
    var onWeatherClick: (LocalDateTime) -> Unit = NoOpDateAction

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val list = findCachedView<RecyclerView>(R.id.weatherList)
        // The null check skips setting it again on the first attach, because init has already set
        // the adapter.
        if (list.adapter == null) {
            list.adapter = adapter
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Detaching unhooks the list from its adapter, though the adapter field keeps the
        // instance. onAttachedToWindow sets it back on reattach.
        findCachedView<RecyclerView>(R.id.weatherList).adapter = null
    }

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

    fun setLoading(loading: Boolean) {
        if (loading) {
            findCachedView<ShimmerFrameLayout>(R.id.loader).visibility = VISIBLE
            // Resets the list to its first item whenever loading begins. Ending loading leaves the
            // scroll position as it is.
            findCachedView<RecyclerView>(R.id.weatherList).scrollToPosition(0)
        } else {
            findCachedView<ShimmerFrameLayout>(R.id.loader).visibility = GONE
        }
    }

    init {
        adapter = WeatherListAdapter(
            NextDayClickAction(context, this),
            DayClickAction2(context, this)
        )

        LayoutInflater.from(getContext())
            .inflate(R.layout.long_term_weather_view, this, true)

        findCachedView<RecyclerView>(R.id.weatherList).apply {
            adapter = this@LongTermWeatherComponent.adapter
        }

        findCachedView<TextView>(R.id.btnWeatherMore).setOnClickListener(
            HoursClickListener(
                context,
                2,
                this
            )
        )
        // Added once in init. Attach and detach swap only the adapter, so this listener stays on
        // the list.
        findCachedView<RecyclerView>(R.id.weatherList).addOnScrollListener(
            LongTermScrollListener(
                context,
                this
            )
        )
    }
}
