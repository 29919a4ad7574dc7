/*
 * Draws a sun-path chart: a circular arc across the top of a square sized by the view's width, a
 * horizon line, a gradient fill under the stretch of arc the sun has covered, and a sun icon at
 * its position. A time becomes an angle in updateSunAngle, which then feeds updateSunBounds (sun
 * point and icon box), updateStartPoint (horizon point) and rebuildPath (fill), in that order,
 * before invalidate leads to onDraw. animateSun replays this chain over the minutes since sunrise.
 * When the view becomes visible, the sun is reset and pendingAnimation is set for the owning view
 * to act on.
 */
package pl.obsalix.pogoda.views.charts.sunrise

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator
import androidx.core.content.res.ResourcesCompat
import java.time.LocalTime
import java.time.temporal.ChronoUnit
import kotlin.math.cos
import kotlin.math.sin
import pl.obsalix.pogoda.R

@SuppressLint("ViewConstructor")
class SunriseGraph(context: Context, attrs: AttributeSet) : View(context, attrs, 0) {

    /**
     * Reset time used in init and whenever the view becomes visible; with a sunrise after midnight
     * it puts the sun at 195°, just before the arc start.
     */
    private val minTime: LocalTime = LocalTime.MIN
    var currentTime: LocalTime = LocalTime.MIN
    var sunriseTime: LocalTime = LocalTime.MIN
    var sunsetTime: LocalTime = LocalTime.MAX
    private val padding = context.resources.getDimensionPixelSize(R.dimen.sm)
    var pendingAnimation: Boolean = false

    companion object {
        private const val ZERO_VALUE = 0
    }

    /**
     * Angles follow the Canvas convention of degrees clockwise from 3 o'clock, so 180 to 360 is
     * the upper half of the circle; the drawn solid and dashed arcs span 190 to 350.
     */
    private val sunAngleStart = 190f
    private val sunAngleEnd = 350f

    /**
     * Times map only onto 200 to 340, leaving the gaps to the drawn ends for the before-sunrise
     * (195) and after-sunset (345) positions.
     */
    private val arcStartAngle = 200f
    private val arcEndAngle = 340f

    /**
     * Point on the circle at arcStartAngle; its y is the horizon level used by the line and by the
     * fill path.
     */
    private val startPoint = PointF()

    /**
     * Always overwritten in init, so 70 is never drawn.
     */
    private var sunAngle = 70f
    private val sunPosition = PointF()

    private val gradientColors = intArrayOf(
        context.getColor(R.color.sunrise_chart_gradient_1),
        context.getColor(R.color.sunrise_chart_gradient_2),
        context.getColor(R.color.sunrise_chart_gradient_3),
        context.getColor(R.color.sunrise_chart_gradient_4)
    )

    /**
     * width is still 0 while the view is constructed, so this is a placeholder; onSizeChanged
     * replaces it with a square whose side is the width minus twice the padding.
     */
    private var arcBounds = RectF(
        padding.toFloat(),
        padding.toFloat(),
        width - padding.toFloat(),
        width - padding.toFloat()
    )

    private val linePaint = Paint().apply {
        style = Paint.Style.STROKE
        color = context.getColor(R.color.sunrise_chart_sun)
        strokeWidth = context.resources.getDimension(R.dimen.sunrise_graph_line_width)
        isAntiAlias = true
    }

    /**
     * height is 0 here as well; onSizeChanged builds a new gradient and assigns it to fillPaint.
     */
    private var gradient = LinearGradient(
        0f, 0f, 0f, height.toFloat(),
        gradientColors, null, Shader.TileMode.MIRROR
    )

    private val fillPaint = Paint().apply {
        style = Paint.Style.FILL
        shader = gradient
        isAntiAlias = true
    }

    private var arcPath = Path()

    private val dashWidth = context.resources.getDimension(R.dimen.sunrise_graph_dash_width)
    private val dashedPaint = Paint().apply {
        style = Paint.Style.STROKE
        color = context.getColor(R.color.sunrise_chart_dashed)
        strokeWidth = context.resources.getDimension(R.dimen.sunrise_graph_line_width)
        pathEffect = DashPathEffect(floatArrayOf(dashWidth, dashWidth), ZERO_VALUE.toFloat())
        isAntiAlias = true
    }

    private val sunDrawable: Drawable =
        ResourcesCompat.getDrawable(context.resources, R.drawable.ic_sun, null)!!
    /**
     * Half the icon height, used on both axes, so the icon sits in a square box centred on the sun
     * point.
     */
    private val iconRadius = sunDrawable.intrinsicHeight / 2

    init {
        // With the default times (sunrise MIN, sunset MAX), 00:00 is neither before nor after
        // them, so this yields 200°, the arc start.
        updateSunAngle(minTime)
        updateSunBounds()
    }

    /**
     * Arc from 200° to the sun, then a straight line to the horizon directly below the sun, then
     * closed back to the arc start, which lies on the horizon. It reads sunPosition and
     * startPoint, so both must be updated first; at 195° the sweep is -5°.
     */
    fun rebuildPath() {
        arcPath = Path().apply {
            addArc(arcBounds, arcStartAngle, sunAngle - arcStartAngle)
            lineTo(sunPosition.x, startPoint.y)
            close()
        }
    }

    fun updateStartPoint() {
        startPoint.set(
            (arcBounds.centerX() + (arcBounds.height() / 2).toDouble() * cos((arcStartAngle * Math.PI) / 180)).toFloat(),
            (arcBounds.centerY() + (arcBounds.height() / 2).toDouble() * sin((arcStartAngle * Math.PI) / 180)).toFloat()
        )
    }

    /**
     * Sunrise 06:00 and sunset 20:00 give 840 minutes; at 13:00, 420 have passed, so 140 / 840 *
     * 420 = 70 and the angle is 270°, the top of the circle. The parameter shadows the currentTime
     * field.
     */
    fun updateSunAngle(currentTime: LocalTime) {
        sunAngle = if (currentTime.isBefore(sunriseTime)) {
            195f
        } else if (currentTime.isAfter(sunsetTime)) {
            345f
        } else {
            val allTimeBetweenSunriseAndSunset =
                ChronoUnit.MINUTES.between(sunriseTime, sunsetTime)
            val allTimeBetweenSunriseAndNow = ChronoUnit.MINUTES.between(sunriseTime, currentTime)
            val angleDiff = (arcEndAngle - arcStartAngle) / allTimeBetweenSunriseAndSunset *
                    allTimeBetweenSunriseAndNow
            arcStartAngle + angleDiff
        }
    }

    /**
     * Turns sunAngle into a point on the circle and centres the icon box on it; coordinates are
     * truncated to Int before the radius is applied.
     */
    fun updateSunBounds() {
        sunPosition.set(
            (arcBounds.centerX() + (arcBounds.height() / 2).toDouble() * cos((sunAngle * Math.PI) / 180)).toFloat(),
            (arcBounds.centerY() + (arcBounds.height() / 2).toDouble() * sin((sunAngle * Math.PI) / 180)).toFloat()
        )

        val radius = iconRadius
        val positionX = sunPosition.x
        val positionY = sunPosition.y
        sunDrawable.bounds = Rect(
            positionX.toInt() - radius,
            positionY.toInt() - radius,
            positionX.toInt() + radius,
            positionY.toInt() + radius
        )
    }

    fun animateSun() {
        // Before sunrise the sun is placed at 195° with no animation.
        if (currentTime.isBefore(sunriseTime)) {
            updateSunAngle(currentTime)
            updateSunBounds()
            updateStartPoint()
            rebuildPath()
            invalidate()
            return
        }
        // Minutes from sunrise to the current time; after sunset this exceeds the day's span, and
        // updateSunAngle holds those frames at 345°.
        val allTimeBetweenSunriseAndSunset = ChronoUnit.MINUTES.between(sunriseTime, currentTime)
        val anim = ValueAnimator.ofInt(ZERO_VALUE, allTimeBetweenSunriseAndSunset.toInt())
        // animated value is the number of minutes elapsed since sunrise
        anim.addUpdateListener { animation ->
            updateSunAngle(
                sunriseTime.plusMinutes(
                    (animation.animatedValue as Int).toLong()
                )
            )
            updateSunBounds()
            updateStartPoint()
            rebuildPath()
            invalidate()
        }
        // DecelerateInterpolator makes the sun slow down as it nears its final position.
        anim.duration = 600
        anim.startDelay = 50
        anim.interpolator = DecelerateInterpolator()
        anim.start()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Drawing order sets the layering: fill, horizon, solid arc, dashed arc, then the icon on
        // top.
        canvas.drawPath(arcPath, fillPaint)
        canvas.drawLine(
            0f, startPoint.y,
            width.toFloat(), startPoint.y, linePaint.also {
                // linePaint is shared by the horizon and the solid arc, so each draw sets its
                // colour before use.
                it.color = context.getColor(R.color.sunrise_chart_dashed)
            })
        canvas.drawArc(
            arcBounds,
            sunAngleStart,
            sunAngle - sunAngleStart,
            false,
            linePaint.also {
                it.color = context.getColor(R.color.sunrise_chart_sun)
            })

        canvas.drawArc(
            arcBounds,
            sunAngle,
            sunAngleEnd - sunAngle,
            false,
            dashedPaint
        )

        sunDrawable.draw(canvas)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // Bounds depend on width only; height affects only the gradient.
        arcBounds = RectF(
            padding.toFloat(),
            padding.toFloat(),
            width - padding.toFloat(),
            width - padding.toFloat()

        )

        // sunAngle is kept; only positions and the path are recomputed for the new size.
        updateSunBounds()
        updateStartPoint()

        gradient = LinearGradient(
            0f, 0f, 0f, height.toFloat(), gradientColors, null, Shader.TileMode.MIRROR
        )
        fillPaint.shader = gradient
        rebuildPath()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // Also called when an ancestor's visibility changes, with changedView being that ancestor.
        if (visibility == VISIBLE) {
            // Flags the graph for SunriseView.animateGraph and resets the sun to its 00:00
            // position, so the next animation starts from the beginning.
            pendingAnimation = true

            updateSunAngle(minTime)
            updateSunBounds()
            updateStartPoint()
            rebuildPath()
            invalidate()
        }
    }
}
