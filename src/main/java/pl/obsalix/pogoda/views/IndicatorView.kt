/*
 * Renders one indicator card: a title, an icon, a circular gauge animated to the condition score,
 * a colored condition message and a favorite toggle. bindIndicator pushes a whole IndicatorData
 * into the views and ends with setLoadingState, which swaps the message for a shimmer while
 * data.loading is true. The favorite button's listener is set once in init and calls whatever
 * onFavClicked holds at click time, so each bind only has to replace that property. Views are
 * looked up through findCachedView and kept in viewCache.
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
import androidx.annotation.IdRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.icons.indicatorColor
import app.icons.indicatorIcon
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.play.core.appupdate.ViewHelpers
import indicator.IndicatorLevel
import indicators.IndicatorData
import pl.obsalix.pogoda.R

class IndicatorView(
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

    /**
     * Reassigned on every bindIndicator call.
     */
    var onFavClicked: () -> Unit = {}

    init {
        LayoutInflater.from(context).inflate(R.layout.indicators_indicator_view, this, true)

        (findCachedView(R.id.btnFav) as ImageView).setOnClickListener {
            onFavClicked()
        }
    }

    fun bindIndicator(data: IndicatorData, listener: () -> Unit) {
        // Replacing the previous callback means a reused view never reports clicks for an earlier
        // item.
        onFavClicked = listener

        val indicator = data.indicator
        val cond = indicator.condition

        (findCachedView(R.id.tvTitle) as TextView).text = indicator.indicator.name
        (findCachedView(R.id.imgIndicator) as ImageView)
                .setImageResource(indicatorIcon(indicator.indicator.id))

        // Animates from the gauge's current progress to the new score, so rebinding moves the
        // gauge from its last value. A missing condition or score animates it back to 0. For
        // example, progress 40 with score 75 runs from 40 to 75 after a 200 ms delay.
        ValueAnimator.ofFloat(
                (findCachedView(R.id.seekbar) as CircularSeekBar).progress,
                cond?.score?.toFloat() ?: 0f
        ).apply {
            // For ofFloat the animatedValue is a Float; the safe cast simply skips any other
            // value.
            addUpdateListener {
                (it.animatedValue as? Float)?.let { value ->
                    (findCachedView(R.id.seekbar) as CircularSeekBar).progress = value
                }
            }
            startDelay = 200
            interpolator = DecelerateInterpolator()
        }.start()

        // A null condition or level falls back to IndicatorLevel.UNKNOWN. This single color
        // resource tints both the gauge progress and the message text.
        val colorRes = indicatorColor(cond?.level ?: IndicatorLevel.UNKNOWN)
        (findCachedView(R.id.seekbar) as CircularSeekBar)
                .setCircleProgressColor(ContextCompat.getColor(context, colorRes))

        (findCachedView(R.id.btnFav) as ImageView)
                .setImageResource(if (data.favorite) R.drawable.ic_24_fav_heart_on else R.drawable.ic_24_fav_heart_off)

        (findCachedView(R.id.tvScale) as TextView).let { view ->
            view.text = cond?.msg ?: ViewHelpers.string(view, R.string.indicator_condition_no_data)
            view.setTextColor(ContextCompat.getColor(view.context, colorRes))
        }

        // Runs last, after every field has been written, so the shimmer only toggles visibility
        // over content that is already bound.
        setLoadingState(data.loading)
    }

    /**
     * While loading, the message is INVISIBLE rather than GONE so it keeps its place, and its min
     * and max lines are both pinned to 1. Once loaded, both become 2, which gives the text a fixed
     * two-line height.
     */
    private fun setLoadingState(isLoading: Boolean) {
        if (isLoading) {
            (findCachedView(R.id.shimmer) as ShimmerFrameLayout).run {
                startShimmer()
                visibility = View.VISIBLE
            }
            (findCachedView(R.id.tvScale) as TextView).run {
                visibility = View.INVISIBLE
                maxLines = 1
                minLines = 1
            }
        } else {
            (findCachedView(R.id.shimmer) as ShimmerFrameLayout).run {
                stopShimmer()
                findViewById<ShimmerFrameLayout>(R.id.shimmer)!!.visibility = View.GONE
            }
            (findCachedView(R.id.tvScale) as TextView).run {
                visibility = View.VISIBLE
                maxLines = 2
                minLines = 2
            }
        }
    }

    companion object {
        const val DEFAULT_FLAGS = 0
    }
}
