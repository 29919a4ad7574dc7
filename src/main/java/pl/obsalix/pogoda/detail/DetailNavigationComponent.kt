/*
 * Wraps the navigation RecyclerView and owns its adapter, whose mode comes from the first
 * attribute of the DetailNavigationComponent styleable. The adapter is attached when the view
 * joins a window and detached when it leaves. setCurrent moves the selection and redraws only the
 * two affected cells. It jumps near the target at most once, then posts a ScrollRunnable that
 * smoothly centers the new cell 100 ms later.
 */
package pl.obsalix.pogoda.detail

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import pl.obsalix.pogoda.R

class DetailNavigationComponent(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs, 0) {
    val adapter: DetailNavigationAdapter

    init {
        LayoutInflater
            .from(context)
            .inflate(R.layout.view_detail_navigation, this, true)

        var isHourlyNavigation = false

        if (attrs != null) {
            val styledAttributes = getContext().obtainStyledAttributes(attrs, R.styleable.DetailNavigationComponent, 0, 0)
            // Index 0 is the first attribute in the styleable; when attrs are absent the mode
            // stays false, which selects day-of-month cells.
            isHourlyNavigation = styledAttributes.getBoolean(0, false)

            // TypedArray must be recycled after reading.
            styledAttributes.recycle()
        }

        adapter = DetailNavigationAdapter(context, isHourlyNavigation)
    }

    val scrollCallback = ScrollToPositionCallback(this)
    val scrollThreshold = 7
    var initialScrollPending = true

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        findViewById<RecyclerView>(R.id.rvNavigation)!!.adapter = adapter

        // Removes all decorations, so attaching the view again never leaves stacked decorations.
        while (findViewById<RecyclerView>(R.id.rvNavigation)!!.itemDecorationCount > 0) {
            findViewById<RecyclerView>(R.id.rvNavigation)!!.removeItemDecorationAt(0)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        findViewById<RecyclerView>(R.id.rvNavigation)!!.setOnClickListener(null)
        findViewById<RecyclerView>(R.id.rvNavigation)!!.adapter = null
    }

    fun setCurrent(currentPosition: Int) {
        val previousPosition = adapter.selectedPosition
        adapter.selectedPosition = currentPosition
        adapter.notifyItemChanged(previousPosition)
        adapter.notifyItemChanged(currentPosition)

        // Example: a first call with position 20 jumps to 13, so the smooth scroll travels only
        // about seven cells. Positions 0 to 7 skip the jump and leave the flag set for a later
        // call.
        if (initialScrollPending && currentPosition > scrollThreshold) {
            findViewById<RecyclerView>(R.id.rvNavigation)!!.scrollToPosition(currentPosition - scrollThreshold)

            initialScrollPending = false
        }

        // handler is null while the view is detached, so this needs an attached view; the delay
        // lets the notifications and the jump settle before the smooth scroll.
        handler.postDelayed(ScrollRunnable(this, currentPosition), 100)
    }
}
