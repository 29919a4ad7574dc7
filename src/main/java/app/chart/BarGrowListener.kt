/*
 * Animates bars growing: on each animator frame it sets every view's height to its matching value
 * times the animated fraction, scaled by percent. Views and values pair by index, and the step
 * counter, which the caller owns, keeps its count across frames to throttle relayout.
 */
package app.chart

import pl.obsalix.pogoda.R

import android.animation.ValueAnimator
import android.view.View
import android.widget.LinearLayout
import kotlin.math.roundToInt
import kotlin.jvm.internal.Ref
import pl.obsalix.pogoda.views.charts.air_quality.AirQualityGraphSmall

 class BarGrowListener (
                val percent: Int,
                val layouts: List<View>,
                val step: Ref.IntRef,
                val graph: AirQualityGraphSmall,
                values: ArrayList<Number>
            ) : ValueAnimator.AnimatorUpdateListener {

                val values: List<Number> = values

                override fun onAnimationUpdate(animation: ValueAnimator) {
                    // For example, a fraction of 0.5 with a percent of 80 gives 0.4, so a value of
                    // 150 becomes a height of 60.
                    val value = ((animation.animatedValue as Float) * percent) / 100f
                    layouts.forEachIndexed { index, layout ->
                        val params = layout.layoutParams
                        params.height = (values[index].toFloat() * value).roundToInt()
                    }
                    // Relayout only on every second frame
                    if (step.element++ % 2 == 0) {
                        graph.findViewById<LinearLayout>(R.id.indexes)!!.requestLayout()
                    }
                }
            }
