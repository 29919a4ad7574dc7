/*
 * Displays environmental parameters in a RecyclerView laid out as a two-column grid. init inflates
 * the layout and adds a single divider decoration. showParams wraps each parameter as a ParamsItem
 * in a new EnvironmentalAdapter. It then installs a fresh GridLayoutManager whose span lookup
 * decides how many columns each item takes.
 */
package pl.obsalix.pogoda.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.IdRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.icons.DividerItemDecoration
import app.weather.params.EnvironmentalParam
import pl.obsalix.pogoda.R
import pl.obsalix.pogoda.utils.extensions.GridSpanSizeLookup

class EnvironmentParametersComponent(
        context: Context,
        attrs: AttributeSet?
) : ConstraintLayout(context, attrs, 0) {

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

    init {
        // The divider is added here and not in showParams because each addItemDecoration call
        // stacks another decoration.
        LayoutInflater.from(context).inflate(R.layout.environmental_params_list_view, this, true)
        (findCachedView(R.id.envirParamsList) as RecyclerView).addItemDecoration(DividerItemDecoration(context))
    }

    /**
     * Each call builds a new adapter and a new layout manager, and an empty list gives an empty
     * grid. swapAdapter with false does not recycle the existing item views up front.
     */
    fun showParams(data: List<EnvironmentalParam>, lifecycleOwner: Lifecycle?) {
        EnvironmentalAdapter(data.map {
            EnvironmentalItem(EnvironmentalItem.ItemType.ParamsItem, it)
        }).let {
            (findCachedView(R.id.envirParamsList) as RecyclerView).swapAdapter(it, false)
        }
        // Spanning rules
        val layoutManager = GridLayoutManager(context, 2)
        // With 2 spans, a span size of 2 fills a whole row and 1 fills half of it.
        layoutManager.spanSizeLookup = GridSpanSizeLookup(EnvironmentSpanSizeLookup(this))
        (findCachedView(R.id.envirParamsList) as RecyclerView).layoutManager = layoutManager
    }
}
