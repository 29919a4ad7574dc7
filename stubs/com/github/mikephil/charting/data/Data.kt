// Stand-in for MPAndroidChart's chart data (not served): entries, line data sets and their style as CombinedChart draws them.
package com.github.mikephil.charting.data

import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import com.github.mikephil.charting.formatter.IFillFormatter
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet

open class Entry(val x: Float, val y: Float)

class LineDataSet(val entries: List<Entry>, val label: String) : ILineDataSet {
    enum class Mode { LINEAR, CUBIC_BEZIER }

    var color = Color.BLACK
    var lineWidth = 1f
    var fillFormatter: IFillFormatter? = null
    var fillDrawable: Drawable? = null
    var formLineWidth = 1f
    var formLineDashEffect: DashPathEffect? = null
    var formSize = 8f
    /**
     * Transparent here, whereas MPAndroidChart's default highlight colour is an opaque orange.
     */
    var highLightColor = Color.TRANSPARENT
    var mode = Mode.LINEAR
    var valueFormatter: ValueFormatter? = null
    var valueTextSize = 10f
    var valueTypeface: Typeface? = null
    var valueTextColor = Color.BLACK
    var isDrawValuesEnabled = true
        private set
    var isDrawCirclesEnabled = true
        private set
    var isDrawFilledEnabled = false
        private set
    var dashPathEffect: DashPathEffect? = null
        private set

    fun setDrawValues(enabled: Boolean) { isDrawValuesEnabled = enabled }
    fun setDrawCircles(enabled: Boolean) { isDrawCirclesEnabled = enabled }
    fun setDrawFilled(enabled: Boolean) { isDrawFilledEnabled = enabled }
    /**
     * Does nothing here, whereas in MPAndroidChart it turns the vertical and horizontal highlight
     * lines on or off.
     */
    fun setDrawHighlightIndicators(enabled: Boolean) {}
    fun enableDashedLine(lineLength: Float, spaceLength: Float, phase: Float) {
        dashPathEffect = DashPathEffect(floatArrayOf(lineLength, spaceLength), phase)
    }
    fun disableDashedLine() { dashPathEffect = null }
}

class LineData(vararg sets: ILineDataSet?) {
    val dataSets: List<ILineDataSet> = sets.filterNotNull()
}

class CombinedData {
    var lineData: LineData? = null
        private set

    fun setData(data: LineData) { lineData = data }
}
