/*
 * Animator update listener that applies each animated value to a target view chosen by kind. Kind
 * 0 treats the value as a Float progress for the IndicatorView's circular seek bar. Other kinds
 * treat it as an Int count of minutes after the SunriseGraph's sunrise time, then recompute the
 * sun's angle, bounds, start point and path and invalidate.
 */
package pl.obsalix.pogoda.views

import android.animation.ValueAnimator
import android.view.View
import pl.obsalix.pogoda.R
import pl.obsalix.pogoda.views.charts.sunrise.SunriseGraph

class ViewAnimationUpdater
    constructor(private val target: View, private val kind: Int)
        : ValueAnimator.AnimatorUpdateListener {

    // Kind 0 drives an IndicatorView's seek bar, any other kind a SunriseGraph
    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (kind) {
            0 -> {
                val indicatorView = target as IndicatorView
                val seekBar: CircularSeekBar = indicatorView.findCachedView(R.id.seekbar) as CircularSeekBar
                seekBar.progress = animation.animatedValue as Float
            }
            else -> {
                val graph = target as SunriseGraph
                // The animator must produce Ints for this kind, and Floats for kind 0, or the cast
                // throws; a value of 90 places the sun at sunrise plus 90 minutes.
                val animatedValue = animation.animatedValue as Int
                val newTime = graph.sunriseTime.plusMinutes(animatedValue.toLong())
                graph.updateSunAngle(newTime)
                graph.updateSunBounds()
                graph.updateStartPoint()
                graph.rebuildPath()
                // invalidate comes last so the next draw sees all the updated graph state.
                graph.invalidate()
            }
        }
    }
}
