// Stand-in for MPAndroidChart's formatters (not served): value labels and the fill line of a data set.
package com.github.mikephil.charting.formatter

import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet

open class ValueFormatter {
    open fun getFormattedValue(value: Float): String = value.toString()
}

fun interface IFillFormatter {
    fun getFillLinePosition(dataSet: ILineDataSet?, chart: CombinedChart?): Float
}
