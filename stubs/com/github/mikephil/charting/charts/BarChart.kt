// Stand-in for MPAndroidChart's BarChart (not served): draws each data set's bars in its colour over the y grid, scrolls sideways.
package com.github.mikephil.charting.charts

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData

open class BarChart @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    val xAxis = XAxis()
    val axisLeft = YAxis()
    val axisRight = YAxis()
    val legend = Legend()
    var description: Description? = Description()
    var data: BarData? = null
        set(value) { field = value; invalidate() }
    var isScaleXEnabled = true
    var isScaleYEnabled = true

    /** Corner radius of the bars in px. */
    protected var barRadius = 0f

    /** How many x units fit the width; 0 shows the whole axis. */
    var visibleXRange = 0f

    private var transX = 0f
    private var lastTouchX = 0f
    private var fitBars = false
    private var noDataTextColor = Color.BLACK
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()

    /**
     * fitBars is kept but never read in drawing; in MPAndroidChart it pads the x axis by half a
     * bar width at each end.
     */
    fun setFitBars(enabled: Boolean) { fitBars = enabled }
    fun setNoDataTextColor(color: Int) { noDataTextColor = color }
    /**
     * These three ignore their argument, whereas in MPAndroidChart they turn tap and drag
     * highlighting and double-tap zoom on or off.
     */
    fun setHighlightPerTapEnabled(enabled: Boolean) {}
    fun setHighlightPerDragEnabled(enabled: Boolean) {}
    fun setDoubleTapToZoomEnabled(enabled: Boolean) {}

    private fun pxPerX(): Float {
        val range = if (visibleXRange > 0f) visibleXRange else xAxis.axisRange
        return if (range > 0f) width / range else 0f
    }

    private fun clampTrans(value: Float) =
        value.coerceIn(-(xAxis.axisRange * pxPerX() - width).coerceAtLeast(0f), 0f)

    /** Scrolls so that x is the left edge of the view. */
    fun moveViewToX(x: Float) {
        transX = clampTrans(-(x - xAxis.axisMinimum) * pxPerX())
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val barData = data
        // With no data nothing is drawn, while MPAndroidChart draws its no-data text in this
        // colour.
        if (barData == null) {
            paint.color = noDataTextColor
            return
        }
        val yRange = axisLeft.axisRange
        val bottom = height.toFloat()
        if (axisLeft.isEnabled && axisLeft.drawGridLines && axisLeft.labelCount > 1) {
            paint.color = axisLeft.gridColor
            paint.strokeWidth = axisLeft.gridLineWidth
            for (i in 0 until axisLeft.labelCount) {
                val y = bottom - bottom * i / (axisLeft.labelCount - 1)
                canvas.drawLine(0f, y, width.toFloat(), y, paint)
            }
        }
        if (yRange <= 0f) return
        val scale = pxPerX()
        barData.dataSets.forEach { set ->
            paint.color = set.color
            set.entries.filter { it.y != 0f }.forEach { entry ->
                val centre = (entry.x - xAxis.axisMinimum) * scale + transX
                val half = barData.barWidth * scale / 2
                val top = bottom - bottom * (entry.y - axisLeft.axisMinimum) / yRange
                rect.set(centre - half, top, centre + half, bottom)
                canvas.drawRoundRect(rect, barRadius, barRadius, paint)
            }
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> lastTouchX = event.x
            MotionEvent.ACTION_MOVE -> {
                transX = clampTrans(transX + event.x - lastTouchX)
                lastTouchX = event.x
                invalidate()
            }
        }
        return true
    }
}
