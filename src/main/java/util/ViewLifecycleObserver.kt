/*
 * Restarts the sun graph's animation on a day page each time its lifecycle owner resumes, for kind
 * 1 only; every other kind and event is ignored.
 */
package util

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import pl.obsalix.pogoda.R
import pl.obsalix.pogoda.days.detail.item.DaysDetailWeatherView
import pl.obsalix.pogoda.views.charts.sunrise.SunriseView

/** Kind 1: the day page's sun graph is animated again when the screen resumes. */
class ViewLifecycleObserver(private val view: Any, private val kind: Int) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // Nothing happens if the sun view is missing or not shown.
        if (kind == 1 && event == Lifecycle.Event.ON_RESUME) {
            (view as DaysDetailWeatherView).findCachedView(R.id.daySunView)
                ?.let { if (it.isShown) (it as SunriseView).animateGraph(true) }
        }
    }
}
