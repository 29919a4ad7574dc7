/*
 * Shows the detailed form of one indicator: an icon, an animated circular gauge, a condition
 * message and a longer description. setData derives one color from the condition level. It uses
 * that color for the gauge progress and the message text, and a translucent copy of it for the
 * gauge track. Missing condition data falls back to a score of 0, the UNKNOWN level and empty
 * strings, so every view is always set.
 */
package pl.obsalix.pogoda.views

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.IdRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import app.icons.indicatorColor
import app.icons.indicatorIcon
import indicator.IndicatorLevel
import indicators.IndicatorData
import pl.obsalix.pogoda.R

class IndicatorViewDesc(
        context: Context,
        attrs: AttributeSet?
) : ConstraintLayout(context, attrs, DEFAULT_FLAGS) {

    val viewCache = LinkedHashMap<Int, View>()

    fun findCachedView(@IdRes resId: Int): View? {
        var view = viewCache[resId]
        if (view == null) {
            view = findViewById<View>(resId)
            if (view != null) {
                viewCache[resId] = view
            }
        }
        return view
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.indicators_indicator_desc_view, this, true)
    }

    /**
     * Has no favorite button or loading state, so it can be called again at any time to refresh
     * the whole view.
     */
    fun setData(data: IndicatorData) {

        val indicator = data.indicator
        val cond = indicator.condition

        // Starts from the gauge's current progress, so repeated calls animate from the previous
        // score instead of from zero.
        ValueAnimator.ofFloat(
                (findCachedView(R.id.seekbar) as CircularSeekBar).progress,
                cond?.score?.toFloat() ?: 0f
        ).apply {
            addUpdateListener {
                (it.animatedValue as? Float)?.let { value ->
                    (findCachedView(R.id.seekbar) as CircularSeekBar).progress = value
                }
            }
            startDelay = 200
            interpolator = DecelerateInterpolator()
        }.start()

        (findCachedView(R.id.imgIndicator) as ImageView)
            .setImageResource(indicatorIcon(indicator.indicator.id))

        val colorRes = indicatorColor(cond?.level ?: IndicatorLevel.UNKNOWN)
        // Resolved once to a color int and reused for the gauge, its track and the message.
        val color = ContextCompat.getColor(context, colorRes)
        (findCachedView(R.id.seekbar) as CircularSeekBar).run {
            setCircleProgressColor(color)
            // Copies the progress color with its alpha replaced by
            // R.integer.indicator_shadow_alpha, which must lie between 0 and 255. For example,
            // 0xFF4CAF50 with alpha 64 gives 0x404CAF50.
            @ColorInt val secondaryColor = ColorUtils.setAlphaComponent(color,
                    this@IndicatorViewDesc.context.resources.getInteger(R.integer.indicator_shadow_alpha))
            setCircleColor(secondaryColor)
        }

        (findCachedView(R.id.tvScale) as TextView).let { view ->
            view.text = cond?.msg ?: ""
            view.setTextColor(color)
        }

        (findCachedView(R.id.tvDesc) as TextView).text = cond?.description ?: ""
    }

    companion object {
        const val DEFAULT_FLAGS = 0
    }
}
