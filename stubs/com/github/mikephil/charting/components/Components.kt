// Stand-in for MPAndroidChart's chart components (not served): axis, legend and description settings read by CombinedChart.
package com.github.mikephil.charting.components

import android.graphics.Color
import com.github.mikephil.charting.formatter.ValueFormatter

open class ComponentBase {
    var isEnabled = true
    var xOffset = 0f
    var textColor = Color.BLACK
    var textSize = 10f
}

open class AxisBase : ComponentBase() {
    var gridColor = Color.GRAY
    var gridLineWidth = 1f
    var axisLineColor = Color.GRAY
    var granularity = 1f
    var axisMaximum = 0f
    var axisMinimum = 0f
    var valueFormatter: ValueFormatter? = null
    var labelCount = 6
        private set
    var drawGridLines = true
        private set
    var drawLabels = true
        private set
    var drawAxisLine = true
        private set

    val axisRange get() = axisMaximum - axisMinimum

    /**
     * Stores any count as given, whereas MPAndroidChart clamps the label count to between 2 and
     * 25.
     */
    fun setLabelCount(count: Int) { labelCount = count }
    fun setDrawGridLines(enabled: Boolean) { drawGridLines = enabled }
    fun setDrawLabels(enabled: Boolean) { drawLabels = enabled }
    fun setDrawAxisLine(enabled: Boolean) { drawAxisLine = enabled }
}

class XAxis : AxisBase() {
    enum class XAxisPosition { TOP, BOTTOM }

    var position = XAxisPosition.TOP
    var labelRotationAngle = 0f
    var avoidFirstLastClipping = false
        private set

    fun setAvoidFirstLastClipping(enabled: Boolean) { avoidFirstLastClipping = enabled }
}

class YAxis : AxisBase() {
    enum class YAxisLabelPosition { OUTSIDE_CHART, INSIDE_CHART }

    var zeroLineColor = Color.GRAY
    var zeroLineWidth = 1f
    var position = YAxisLabelPosition.OUTSIDE_CHART
        private set
    var drawZeroLine = false
        private set

    fun setPosition(pos: YAxisLabelPosition) { position = pos }
    fun setDrawZeroLine(enabled: Boolean) { drawZeroLine = enabled }
}

class Legend : ComponentBase()

class Description : ComponentBase() {
    /**
     * Starts empty here, whereas MPAndroidChart's Description starts with the text "Description
     * Label".
     */
    var text = ""
}
