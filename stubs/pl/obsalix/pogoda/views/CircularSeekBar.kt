// Stand-in for the circular seek bar library (not served): a ring track with an arc for progress out of 100.
package pl.obsalix.pogoda.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * No touch is handled, so the ring can only be set from code and cannot be dragged the way a seek
 * bar can.
 */
class CircularSeekBar(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private val circlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; color = Color.LTGRAY }
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; color = Color.BLUE }

    var progress: Float = 0f
        set(value) {
            field = value.coerceIn(0f, 100f)
            invalidate()
        }

    fun setCircleProgressColor(color: Int) {
        progressPaint.color = color
        invalidate()
    }

    fun setCircleColor(color: Int) {
        circlePaint.color = color
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val stroke = minOf(width, height) * 0.1f
        circlePaint.strokeWidth = stroke
        progressPaint.strokeWidth = stroke
        val inset = stroke / 2
        canvas.drawArc(inset, inset, width - inset, height - inset, 0f, 360f, false, circlePaint)
        canvas.drawArc(inset, inset, width - inset, height - inset, 270f, progress * 3.6f, false, progressPaint)
    }
}
