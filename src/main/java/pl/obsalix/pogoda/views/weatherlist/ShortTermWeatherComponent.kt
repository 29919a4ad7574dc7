/*
 * Short-term forecast block, parallel to the long-term one. init creates a ShortTermWeatherAdapter
 * with two click actions bound to this component, inflates the layout, reads showDetails from XML
 * attributes, sets the adapter, and wires the more button and a scroll listener. Attach always
 * sets the adapter and detach clears it, so the list refers to the adapter only while the view is
 * attached. setLoading toggles the shimmer loader and moves the list to the top when loading
 * starts.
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
import app.analytics.Position
import java.time.LocalDateTime
import java.util.LinkedHashMap
import pl.obsalix.pogoda.R

class ShortTermWeatherComponent(
    context: Context,
    attrs: AttributeSet?,
) : ConstraintLayout(context, attrs, 0) {

    private val viewCache: MutableMap<Int, View> = LinkedHashMap()

    @JvmField
    var displayMode: Position = Position.NONE

    @JvmField
    val adapter: ShortTermWeatherAdapter

    @JvmField
    var showDetails: Boolean = true

    @JvmField
    var onMoreClick: () -> Unit = NoOpAction2

    @JvmField
    var onWeatherClick: (LocalDateTime) -> Unit = NoOpTimeAction

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Unlike the long-term block, there is no null check here, so the first attach sets the
        // same adapter that init already set.
        findCachedView<RecyclerView>(R.id.weatherList).adapter = adapter
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Detaching unhooks the list from its adapter; attaching restores it.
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
        adapter = ShortTermWeatherAdapter(
            NextHoursClickAction(context, this),
            HourDetailsClickAction(context, this)
        )

        LayoutInflater.from(getContext())
            .inflate(R.layout.short_term_weather_view, this, true)

        if (attrs != null) {
            // Read only when the view comes from XML with attributes. Index 0 of the
            // ShortTermWeatherComponent styleable defaults to true when it is absent, which
            // matches the field's initial value.
            val typedArray = context.obtainStyledAttributes(
                attrs, R.styleable.ShortTermWeatherComponent, 0, 0
            )
            showDetails = typedArray.getBoolean(
                0, true
            )
            // recycle hands the TypedArray back for reuse, so it must not be read after this call.
            typedArray.recycle()
        }
        findCachedView<RecyclerView>(R.id.weatherList).apply {
            adapter = this@ShortTermWeatherComponent.adapter
        }
        findCachedView<TextView>(R.id.btnWeatherMore).setOnClickListener(
            MoreClickListener(
                context,
                this
            )
        )
        // Added once in init and kept across detach, since detach clears only the adapter.
        findCachedView<RecyclerView>(R.id.weatherList).addOnScrollListener(
            ScrollListener(
                context,
                this
            )
        )
    }
}
