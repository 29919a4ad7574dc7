/*
 * Draws the minute precipitation forecast as coloured arcs on a ring, one arc for each item whose
 * precipitation type is not NONE. onSizeChanged derives the stroke width and the ring's inset from
 * the view width. onDraw reads those values together with the list passed to setItems. Each arc's
 * position and length come from the item's start and sweep angles, and its colour comes from the
 * item's type and intensity.
 */
package pl.obsalix.pogoda.weather.minutes

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import pl.obsalix.backend.pojo.weather.PrecipitationIntensity
import pl.obsalix.backend.pojo.weather.PrecipitationType
import pl.obsalix.pogoda.R

class MinutesMiddleLayerView(context: Context, attrs: AttributeSet?) : View(context, attrs, 0) {

    /**
     * Shared by every arc; only its colour changes between arcs, while its style is set in init
     * and its width in onSizeChanged.
     */
    val paint = Paint()

    private var items: List<MinutesWeatherView.Item> = emptyList()

    /**
     * Distance from each edge of the view to the oval the arcs follow; it stays zero until the
     * first size change.
     */
    var arcInset: Float = 0f

    init {
        paint.style = Paint.Style.STROKE
        paint.isAntiAlias = true
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The stroke is 6.5% of the width: for w = 1000 it is 65, so the inset below is (1000 -
        // 800) / 2 + 32.5 = 132.5.
        val strokeWidth = w * 0.065f
        // The ring spans 80% of the width; the inset centres the stroke on it.
        arcInset = (w - w * 0.8f) / 2 + strokeWidth / 2
        paint.strokeWidth = strokeWidth
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        for (item in items) {
            // Items with no precipitation leave a gap in the ring, and this check also keeps the
            // NONE branch of the colour choice from being reached.
            if (item.data.type != PrecipitationType.NONE) {
                // Colour is picked by type, then by intensity: LIGHT_MODERATE, MODERATE and HEAVY
                // map to shades 2 to 4, and any other intensity falls back to shade 1.
                val colorId = when (item.data.type) {
                    PrecipitationType.RAIN -> when (item.data.threshold) {
                        PrecipitationIntensity.LIGHT_MODERATE -> R.color.chartRain2
                        PrecipitationIntensity.MODERATE -> R.color.chartRain3
                        PrecipitationIntensity.HEAVY -> R.color.chartRain4
                        else -> R.color.chartRain1
                    }
                    PrecipitationType.SNOW -> when (item.data.threshold) {
                        PrecipitationIntensity.LIGHT_MODERATE -> R.color.chartSnow2
                        PrecipitationIntensity.MODERATE -> R.color.chartSnow3
                        PrecipitationIntensity.HEAVY -> R.color.chartSnow4
                        else -> R.color.chartSnow1
                    }
                    PrecipitationType.ICE -> when (item.data.threshold) {
                        PrecipitationIntensity.LIGHT_MODERATE -> R.color.chartIce2
                        PrecipitationIntensity.MODERATE -> R.color.chartIce3
                        PrecipitationIntensity.HEAVY -> R.color.chartIce4
                        else -> R.color.chartIce1
                    }
                    PrecipitationType.MIXED -> when (item.data.threshold) {
                        PrecipitationIntensity.LIGHT_MODERATE -> R.color.chartMix2
                        PrecipitationIntensity.MODERATE -> R.color.chartMix3
                        PrecipitationIntensity.HEAVY -> R.color.chartMix4
                        else -> R.color.chartMix1
                    }
                    PrecipitationType.NONE -> throw IllegalArgumentException("FallType.NONE has no colors")
                }
                paint.color = context.getColor(colorId)
                // The oval is inset from both the width and the height, so a view that is not
                // square draws on an ellipse; useCenter false draws only the stroked arc, with no
                // lines to the centre.
                canvas.drawArc(
                    arcInset,
                    arcInset,
                    (width - arcInset),
                    (height - arcInset),
                    item.startAngle,
                    item.sweepAngle,
                    false,
                    paint
                )
            }
        }
    }

    /**
     * Replaces the list that onDraw reads; the new items appear on the view's next draw pass.
     */
    fun setItems(items: List<MinutesWeatherView.Item>) {
        this.items = items
    }


}
