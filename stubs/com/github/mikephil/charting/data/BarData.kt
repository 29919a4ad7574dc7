// Stand-in for MPAndroidChart's bar data (not served): bar entries, coloured bar data sets and the bar width.
package com.github.mikephil.charting.data

import android.graphics.Color

class BarEntry(x: Float, y: Float) : Entry(x, y)

class BarDataSet(val entries: List<BarEntry>, val label: String) {
    var color = Color.BLACK
    var isDrawValuesEnabled = true
        private set

    fun setDrawValues(enabled: Boolean) { isDrawValuesEnabled = enabled }
}

class BarData(vararg sets: BarDataSet) {
    val dataSets: List<BarDataSet> = sets.toList()

    /** Width of each bar in x-axis units. */
    var barWidth = 0.85f
}
