/*
 * Draws a small bar graph of hourly air quality inside a layout inflated in init. Assigning items
 * rebuilds one coloured bar per item in the indexes container, each with equal width and a height
 * scaled from its value. resetGraph then animates those bars from zero to the same heights over
 * 600 ms, but only once the caller has set hasData to true.
 */
package pl.obsalix.pogoda.views.charts.air_quality

import airquality.AirQuality
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import app.chart.BarGrowListener
import app.icons.airQualityColor
import kotlin.jvm.internal.Ref
import pl.obsalix.pogoda.R

/**
 * Up to seven hourly CAQI bars in their level colours; resetGraph grows them from zero.
 */
class AirQualityGraphSmall(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    /**
     * Entries are never cleared, so the cache relies on the layout inflated in init staying in
     * place.
     */
    private val viewCache = HashMap<Int, View>()
    /**
     * Only the caller sets this, and resetGraph does nothing while it is false.
     */
    var hasData = false
    var items: List<AirQuality> = emptyList()
        set(value) {
            field = value
            val indexes = findView<LinearLayout>(R.id.indexes)
            indexes.removeAllViews()
            value.forEach { item ->
                val bar = View(context)
                bar.setBackgroundColor(ContextCompat.getColor(context, airQualityColor(item.level)))
                // Width 0 with weight 1 gives every bar an equal share of the width, and BAR_GAP
                // is applied as raw pixels. The height is MAX_HEIGHT_DP in pixels times value/100
                // with the value clamped to 0..100: at density 2, a value of 50 gives 40 px and a
                // value of 150 gives 80 px.
                indexes.addView(bar, LayoutParams(0, barHeight(item), 1f).apply { marginEnd = BAR_GAP })
            }
        }

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.air_quality_graph_small, this, true)
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : View> findView(id: Int): T {
        // An unchecked cast, so asking for the wrong view type throws ClassCastException in the
        // caller, and an id missing from the layout throws NullPointerException.
        return viewCache.getOrPut(id) { findViewById<View>(id)!! } as T
    }

    /** A CAQI of 100 or more fills the graph's height. */
    private fun barHeight(item: AirQuality): Int =
        (MAX_HEIGHT_DP * resources.displayMetrics.density * item.value.coerceIn(0, 100) / 100f).toInt()

    fun resetGraph() {
        if (!hasData) return
        val indexes = findView<LinearLayout>(R.id.indexes)
        val bars = (0 until indexes.childCount).map { indexes.getChildAt(it) }
        // Target heights are recomputed from items and cut to the number of bars present, so each
        // height lines up with its bar by index.
        val values = ArrayList<Number>(items.take(bars.size).map { barHeight(it) })
        ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 600L
            addUpdateListener(BarGrowListener(100, bars, Ref.IntRef(), this@AirQualityGraphSmall, values))
            start()
        }
    }

    companion object {
        private const val MAX_HEIGHT_DP = 40
        private const val BAR_GAP = 4
    }
}
