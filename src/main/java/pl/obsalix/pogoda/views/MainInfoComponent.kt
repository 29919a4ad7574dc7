/*
 * Custom ConstraintLayout that inflates the main-info layout into itself, wires two tap targets to
 * expand or collapse a details group, and switches between a shimmer loader and the content. Child
 * views come through findCachedView, which memoises findViewById results in viewCache.
 * toggleExpanded flips the group's visibility and rotates the arrow icon. It then calls onCollapse
 * on collapse or sends an analytics event on expand, and hides the air-quality view whenever that
 * view is disabled or marked hidden. setEnvironmentParamsData forwards a list to the nested
 * parameters component.
 */
package pl.obsalix.pogoda.views

import app.analytics.AnalyticsEvent
import app.analytics.ScreenTracker
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import com.facebook.shimmer.ShimmerFrameLayout
import app.weather.params.EnvironmentalParam
import pl.obsalix.pogoda.R
import pl.obsalix.pogoda.views.alerts.AlertsListComponent

public class MainInfoComponent
    constructor(
        context: Context, attrs: AttributeSet?
    ) : ConstraintLayout(context, attrs, DEFAULT_VALUE) {

    private val viewCache = LinkedHashMap<Int, View>()

    // Looks a child view up once and keeps it for later calls
    fun findCachedView(viewId: Int): View? {
        var view = viewCache[viewId]
        if (view == null) {
            view = findViewById(viewId)
            // A missing id is not cached, so every later call for it searches the hierarchy again.
            if (view != null) {
                viewCache[viewId] = view
            }
        }
        return view
    }

    // Only toggleExpanded reads these flags: it sets the air-quality view GONE unless enabled is
    // true and hidden is false, and the defaults (true, true) hide it.
    var airQualityEnabled = true
    var airQualityHidden = true
    // Runs each time the details group collapses; by default it does nothing.
    var onCollapse: () -> Unit = {}

    init {
        // Inflation must come first, because before it the lookups below find nothing and the !!
        // on the second one throws.
        LayoutInflater.from(context).inflate(R.layout.view_main_info, this, true)
        (findCachedView(R.id.btnExpandFavorites) as FrameLayout).setOnClickListener { toggleExpanded() }
        findCachedView(R.id.expandAdditionalClickRegion)!!.setOnClickListener { toggleExpanded() }
    }

    // While loading, the expand button and alerts are INVISIBLE, keeping their space, and the
    // loader is shown; afterwards the loader is GONE.
    fun setLoading(isLoading: Boolean) {
        if (isLoading) {
            (findCachedView(R.id.btnExpandFavorites) as FrameLayout).visibility = View.INVISIBLE
            (findCachedView(R.id.mainInfoLoader) as ShimmerFrameLayout).visibility = View.VISIBLE
            (findCachedView(R.id.alertsList) as AlertsListComponent).visibility = View.INVISIBLE
        } else {
            (findCachedView(R.id.btnExpandFavorites) as FrameLayout).visibility = View.VISIBLE
            (findCachedView(R.id.mainInfoLoader) as ShimmerFrameLayout).visibility = View.GONE
            (findCachedView(R.id.alertsList) as AlertsListComponent).visibility = View.VISIBLE
        }
    }

    fun toggleExpanded() {
        // State is read from the group's current visibility, so GONE or INVISIBLE both count as
        // collapsed and the call then expands.
        val isExpanded = (findCachedView(R.id.expandableView) as Group).visibility == View.VISIBLE
        (findCachedView(R.id.expandableView) as Group).visibility = if (isExpanded) {
            View.GONE
        } else {
            View.VISIBLE
        }
        (findCachedView(R.id.btIconHide) as ImageView).rotation = if (isExpanded) {
            // The collapsed arrow sits at 90 degrees and the expanded one at 270, a half turn
            // apart.
            90f
        } else {
            270f
        }
        if (isExpanded) {
            onCollapse()
        } else {
            ScreenTracker.sendEvent(AnalyticsEvent.SG_CLICK_NOW_EXPAND_DETAILS, context)
        }

        // This check runs on every toggle in both directions, and it never makes the air-quality
        // view visible again.
        if (!airQualityEnabled || airQualityHidden) {
            (findCachedView(R.id.airQualityView) as AirQualityView).visibility = View.GONE
        }
    }

    // The second argument to showParams is always null from here.
    fun setEnvironmentParamsData(environmentalParamsData: List<EnvironmentalParam>) {
        (findCachedView(R.id.environmentParametersList) as EnvironmentParametersComponent).showParams(environmentalParamsData, null)
    }

    companion object {
        /**
         * Passed as defStyleAttr; 0 means no default style attribute is applied.
         */
        private const val DEFAULT_VALUE = 0
    }
}
