/*
 * Hosts a list of indicators plus a more button and forwards their clicks to four callback
 * properties. The adapter is created once, and its lambdas read the callback properties only when
 * invoked. Callers can therefore assign the callbacks after construction without rebuilding the
 * adapter. The list's adapter is removed on detach and reattached on attach, while this component
 * keeps the same instance throughout.
 */
package pl.obsalix.pogoda.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import indicators.IndicatorData
import pl.obsalix.pogoda.R
import pl.obsalix.pogoda.indicators.IndicatorsGridAdapter

class IndicatorsGridComponent(
        context: Context,
        attrs: AttributeSet?
) : ConstraintLayout(context, attrs, DEFAULT_FLAGS) {

    val viewCache = LinkedHashMap<Int, View>()

    fun findCachedView(@IdRes resId: Int): View? {
        var view = viewCache[resId]
        if (view == null) {
            view = findViewById<View>(resId)
            if (view != null) {
                viewCache[resId] = view
            }
        }
        return view
    }

    /**
     * Declared above the callback properties it uses. That order is harmless because each lambda
     * reads them only when it runs.
     */
    val adapter = IndicatorsGridAdapter(
            { onIndicatorClicked(it) },
            { onIndicatorFavClicked(it) },
            { onIndicatorInfoClicked(it) },
            { onMoreClicked() }
    )

    var onIndicatorClicked: (IndicatorData) -> Unit = {}
    var onIndicatorFavClicked: (IndicatorData) -> Unit = {}
    var onIndicatorInfoClicked: (IndicatorData) -> Unit = {}
    var onMoreClicked: () -> Unit = {}

    init {
        LayoutInflater.from(context).inflate(R.layout.indicators_indicators_grid_component, this, true)

        (findCachedView(R.id.indicatorsList) as RecyclerView).adapter = adapter
        (findCachedView(R.id.btnIndicatorsMore) as TextView).setOnClickListener { onMoreClicked() }
    }

    /**
     * Clearing the adapter makes the RecyclerView drop its item views and stop observing the
     * adapter while this component is off-screen. The adapter itself stays in the property.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        (findCachedView(R.id.indicatorsList) as RecyclerView).adapter = null
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val list = findCachedView(R.id.indicatorsList) as RecyclerView
        // init has already set the adapter, so the first attach changes nothing. Only a reattach
        // after onDetachedFromWindow restores it.
        if (list.adapter == null) {
            list.adapter = adapter
        }
    }

    companion object {
        const val DEFAULT_FLAGS = 0
    }
}
