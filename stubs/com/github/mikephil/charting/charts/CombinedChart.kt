// Stand-in for MPAndroidChart's CombinedChart (not served): draws the line data sets plainly on a Canvas, with grid, fill, value labels and a horizontal drag.
package com.github.mikephil.charting.charts

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.CombinedData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.listener.ChartTouchListener.ChartGesture
import com.github.mikephil.charting.listener.OnChartGestureListener
import kotlin.math.abs

class CombinedChart @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    val xAxis = XAxis()
    val axisLeft = YAxis()
    val axisRight = YAxis()
    val legend = Legend()
    var description: Description? = Description()
    var data: CombinedData? = null
        set(value) { field = value; invalidate() }

    private var listener: OnChartGestureListener? = null
    private val offsets = FloatArray(4)
    private var visibleXRange = 0f
    private var transX = 0f
    private var startX = 0f
    private var startTransX = 0f
    private var dragging = false
    private var noDataTextColor = Color.BLACK
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

    /**
     * These six ignore their argument; in MPAndroidChart they switch pinch scaling, highlighting
     * and double-tap zoom.
     */
    fun setScaleXEnabled(enabled: Boolean) {}
    fun setScaleYEnabled(enabled: Boolean) {}
    fun setScaleEnabled(enabled: Boolean) {}
    fun setHighlightPerTapEnabled(enabled: Boolean) {}
    fun setHighlightPerDragEnabled(enabled: Boolean) {}
    fun setDoubleTapToZoomEnabled(enabled: Boolean) {}
    fun setNoDataTextColor(color: Int) { noDataTextColor = color }
    fun setOnChartGestureListener(l: OnChartGestureListener?) { listener = l }

    fun setViewPortOffsets(left: Float, top: Float, right: Float, bottom: Float) {
        offsets[0] = left; offsets[1] = top; offsets[2] = right; offsets[3] = bottom
        invalidate()
    }

    fun notifyDataSetChanged() = invalidate()

    fun fitScreen() {
        transX = 0f
        invalidate()
    }

    /** Shows between min and max x units across the content width; this stand-in uses max. */
    fun setVisibleXRange(minXRange: Float, maxXRange: Float) {
        visibleXRange = maxXRange
        invalidate()
    }

    private fun contentWidth() = width - offsets[0] - offsets[2]

    private fun pxPerX(): Float {
        val range = if (visibleXRange > 0f) visibleXRange else xAxis.axisRange
        return if (range > 0f) contentWidth() / range else 0f
    }

    private fun clampTrans(value: Float): Float {
        val maxTrans = (xAxis.axisRange * pxPerX() - contentWidth()).coerceAtLeast(0f)
        return value.coerceIn(-maxTrans, 0f)
    }

    private fun px(x: Float) = offsets[0] + (x - xAxis.axisMinimum) * pxPerX() + transX

    private fun py(y: Float): Float {
        val range = axisLeft.axisRange
        val bottom = height - offsets[3]
        return if (range == 0f) bottom else bottom - (y - axisLeft.axisMinimum) / range * (bottom - offsets[1])
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Only line data sets are drawn; MPAndroidChart's CombinedChart also draws the bar,
        // scatter, candle and bubble data a CombinedData can hold.
        val sets = data?.lineData?.dataSets?.filterIsInstance<LineDataSet>()
        // With no line data nothing is drawn, where MPAndroidChart would draw its no-data text in
        // the colour set by setNoDataTextColor.
        if (sets.isNullOrEmpty() || width == 0) return
        val left = offsets[0]
        val top = offsets[1]
        val right = width - offsets[2]
        val bottom = height - offsets[3]
        canvas.save()
        canvas.clipRect(left, top, right, bottom)
        paint.style = Paint.Style.STROKE
        paint.pathEffect = null
        if (xAxis.drawGridLines && xAxis.granularity > 0f) {
            paint.color = xAxis.gridColor
            paint.strokeWidth = xAxis.gridLineWidth
            var x = xAxis.axisMinimum
            while (x <= xAxis.axisMaximum) {
                canvas.drawLine(px(x), top, px(x), bottom, paint)
                x += xAxis.granularity
            }
        }
        val yLines = axisLeft.labelCount.coerceAtLeast(2)
        if (axisLeft.drawGridLines) {
            paint.color = axisLeft.gridColor
            paint.strokeWidth = axisLeft.gridLineWidth
            for (i in 0 until yLines) {
                val y = py(axisLeft.axisMinimum + axisLeft.axisRange * i / (yLines - 1))
                canvas.drawLine(left, y, right, y, paint)
            }
        }
        if (axisLeft.drawZeroLine && axisLeft.axisMinimum < 0f && axisLeft.axisMaximum > 0f) {
            paint.color = axisLeft.zeroLineColor
            paint.strokeWidth = axisLeft.zeroLineWidth
            canvas.drawLine(left, py(0f), right, py(0f), paint)
        }
        for (set in sets) drawSet(canvas, set, bottom)
        canvas.restore()
        // Of the axes only the left axis's labels are drawn; x-axis and right-axis labels, the
        // legend and the description, which MPAndroidChart draws, are left out.
        if (axisLeft.drawLabels && axisLeft.isEnabled) {
            paint.style = Paint.Style.FILL
            paint.color = axisLeft.textColor
            paint.textSize = 10f * resources.displayMetrics.density
            paint.textAlign = Paint.Align.RIGHT
            for (i in 0 until yLines) {
                val value = axisLeft.axisMinimum + axisLeft.axisRange * i / (yLines - 1)
                val text = axisLeft.valueFormatter?.getFormattedValue(value) ?: value.toString()
                canvas.drawText(text, left - axisLeft.xOffset, py(value), paint)
            }
        }
    }

    private fun drawSet(canvas: Canvas, set: LineDataSet, bottom: Float) {
        if (set.entries.isEmpty()) return
        // Points are joined by straight segments and no circles are drawn, though MPAndroidChart's
        // LineDataSet draws circles unless they are turned off.
        val path = Path()
        set.entries.forEachIndexed { i, e ->
            if (i == 0) path.moveTo(px(e.x), py(e.y)) else path.lineTo(px(e.x), py(e.y))
        }
        if (set.isDrawFilledEnabled) {
            val fillY = set.fillFormatter?.getFillLinePosition(set, this)?.let { py(it) } ?: bottom
            val fill = Path(path)
            fill.lineTo(px(set.entries.last().x), fillY)
            fill.lineTo(px(set.entries.first().x), fillY)
            fill.close()
            val drawable = set.fillDrawable
            if (drawable != null) {
                canvas.save()
                canvas.clipPath(fill)
                drawable.setBounds(0, 0, width, height)
                drawable.draw(canvas)
                canvas.restore()
            } else {
                // Without a fill drawable the fill uses the line colour at alpha 60, not the data
                // set's own fill colour and alpha as in MPAndroidChart.
                paint.style = Paint.Style.FILL
                paint.color = set.color
                paint.alpha = 60
                canvas.drawPath(fill, paint)
                paint.alpha = 255
            }
        }
        paint.style = Paint.Style.STROKE
        paint.color = set.color
        paint.strokeWidth = set.lineWidth * resources.displayMetrics.density
        paint.pathEffect = set.dashPathEffect
        canvas.drawPath(path, paint)
        paint.pathEffect = null
        if (set.isDrawValuesEnabled) {
            paint.style = Paint.Style.FILL
            paint.color = set.valueTextColor
            paint.textSize = set.valueTextSize * resources.displayMetrics.scaledDensity
            paint.typeface = set.valueTypeface
            paint.textAlign = Paint.Align.CENTER
            for (e in set.entries) {
                canvas.drawText(set.valueFormatter?.getFormattedValue(e.y) ?: e.y.toString(), px(e.x), py(e.y), paint)
            }
            paint.typeface = null
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                startX = event.x
                startTransX = transX
                dragging = false
                listener?.onChartGestureStart(event, ChartGesture.NONE)
            }
            MotionEvent.ACTION_MOVE -> {
                val dX = event.x - startX
                if (dragging || abs(dX) > touchSlop) {
                    dragging = true
                    transX = clampTrans(startTransX + dX)
                    invalidate()
                    listener?.onChartTranslate(event, transX - startTransX, 0f)
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (!dragging && event.actionMasked == MotionEvent.ACTION_UP) listener?.onChartSingleTapped(event)
                listener?.onChartGestureEnd(event, if (dragging) ChartGesture.DRAG else ChartGesture.SINGLE_TAP)
            }
        }
        return true
    }
}
