package app.chart

import android.animation.ValueAnimator
import android.view.View
import android.widget.LinearLayout
import com.google.android.gms.internal.measurement.e3_2
import kotlin.jvm.internal.Ref
import pl.obsalix.pogoda.ViewIds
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
                    // Example: animated 0.5 with percent 80 gives 0.4, so a value of 50 is scaled
                    // to 20.
                    val value = ((animation.animatedValue as Float) * percent) / 100f
                    layouts.forEachIndexed { index, layout ->
                        val params = layout.layoutParams
                        // values must have at least as many entries as layouts, or this throws.
                        params.height = e3_2.E(values[index].toFloat() * value)
                    }
                    // Relayout only on every second frame
                    if (step.element++ % 2 == 0) {
                        graph.findViewById<LinearLayout>(ViewIds.indexes).requestLayout()
                    }
                }
            }
