/*
 * Wraps the sun-path graph with sunrise, sunset and title labels from an inflated layout, caching
 * child lookups by id. setSunTimes fills the labels, passes the times to SunriseGraph and flags it
 * pending. animateGraph later starts the graph's animation, either unconditionally or once the
 * pending graph passes a visibility check.
 */
package pl.obsalix.pogoda.views.charts.sunrise

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.play.core.appupdate.ViewHelpers
import app.icons.DateFormats
import java.time.LocalTime
import pl.obsalix.pogoda.R

class SunriseView(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs, 0) {

    private val now: LocalTime = LocalTime.now()
    var sunriseTime: LocalTime = LocalTime.MIN
    var sunsetTime: LocalTime = LocalTime.MAX

    /**
     * Caches only views that were found; an id that is not found is looked up again on every call.
     */
    private val viewCache = LinkedHashMap<Int, View>()

    init {
        inflate(context, R.layout.view_sunrisegraph, this)
    }

    private fun findCachedView(id: Int): View? {
        return viewCache[id] ?: kotlin.run {
            findViewById<View?>(id)?.let {
                viewCache[id] = it
                it
            }
        }
    }

    /**
     * force always animates. Otherwise the graph animates only while a pending flag is set, and
     * the flag is cleared only when the ViewHelpers.J check passes.
     */
    fun animateGraph(force: Boolean) {
        // The cast throws if R.id.graph is not a SunriseGraph.
        val graph = findCachedView(R.id.graph) as SunriseGraph
        if (force) {
            graph.animateSun()
        } else if (graph.pendingAnimation) {
            // When the check fails, the flag stays set so a later call can retry.
            if (ViewHelpers.isVisibleOnScreen(graph, false)) {
                graph.animateSun()
                graph.pendingAnimation = false
            }
        }
    }

    fun setSunTimes(sunriseTime: LocalTime, sunsetTime: LocalTime, currentTime: LocalTime, title: String) {
        this.sunriseTime = sunriseTime
        this.sunsetTime = sunsetTime
        (findCachedView(R.id.tvSunrise) as TextView).text = this.sunriseTime.format(DateFormats.timeFormat)
        (findCachedView(R.id.tvSunset) as TextView).text = this.sunsetTime.format(DateFormats.timeFormat)
        // An empty title leaves the previously shown title unchanged.
        if (title.isNotEmpty()) {
            (findCachedView(R.id.tvTitle) as TextView).text = title
        }
        (findCachedView(R.id.graph) as SunriseGraph).apply {
            this.sunriseTime = sunriseTime
            this.sunsetTime = sunsetTime
            this.currentTime = currentTime
            // Times are only stored here; nothing is redrawn until animateGraph runs.
            pendingAnimation = true
        }
    }
}
