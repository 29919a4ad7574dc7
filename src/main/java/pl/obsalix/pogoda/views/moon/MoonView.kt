/*
 * Shows one MoonInfo in an inflated moon layout. setData picks a phase icon and a phase label,
 * fills the moonrise, moonset and illumination text, then shows the content views and hides the
 * shimmer loader. Views are found by id through findCachedView, which stores each found view in
 * viewCache so repeated setData calls skip findViewById. The inflate in init must run before any
 * lookup, because findViewById searches only the inflated children.
 */
package pl.obsalix.pogoda.views.moon

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.facebook.shimmer.ShimmerFrameLayout
import app.icons.DateFormats
import pl.obsalix.backend.pojo.weather.MoonInfo
import pl.obsalix.backend.pojo.weather.MoonPhase
import pl.obsalix.pogoda.R

class MoonView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs, 0) {
    /**
     * Maps a view id to the child found for it. findCachedView fills it lazily, and nothing clears
     * it.
     */
    private val viewCache = mutableMapOf<Int, View>()

    init {
        inflate(context, R.layout.view_moon, this)
    }

    // Views that were found are cached; a missing view is looked up again on the next call.
    @Suppress("UNCHECKED_CAST")
    fun <T : View> findCachedView(@IdRes id: Int): T {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        // The cast to T is unchecked, so the caller must pick a T that matches the view type the
        // layout declares for that id.
        return view as T
    }

    fun setData(data: MoonInfo) {
        // UNKNOWN shares the new-moon icon. For the two split phases, the illumination range
        // chooses between the _out and _in drawables: a waxing crescent at 25 falls inside
        // CRESCENT_RANGE (22..28) and gets ic_moon_wc_out, while one at 30 gets ic_moon_wc_in.
        findCachedView<ImageView>(R.id.iconMoon).setImageDrawable(
            context.getDrawable(
                when (data.phase) {
                    MoonPhase.NEW_MOON,
                    MoonPhase.UNKNOWN -> R.drawable.ic_moon_new
                    MoonPhase.WAXING_CRESCENT -> if (data.illuminationPercent in CRESCENT_RANGE) R.drawable.ic_moon_wc_out else R.drawable.ic_moon_wc_in
                    MoonPhase.FIRST_QUARTER -> R.drawable.ic_moon_first_quarter
                    MoonPhase.WAXING_GIBBOUS -> if (data.illuminationPercent in GIBBOUS_RANGE) R.drawable.ic_moon_wg_out else R.drawable.ic_moon_wg_in
                    MoonPhase.THIRD_QUARTER -> R.drawable.ic_moon_third_quarter
                    MoonPhase.FULL_MOON -> R.drawable.ic_moon_full
                }
            )
        )
        // A null moonrise or moonset sets null text, which shows the field empty.
        findCachedView<TextView>(R.id.tvMoonriseTime).text =
            data.moonrise?.format(DateFormats.timeFormat)
        findCachedView<TextView>(R.id.tvMoonsetTime).text =
            data.moonset?.format(DateFormats.timeFormat)
        // The label is chosen the same way as the icon above, with the same ranges, so the icon
        // and text agree only while the two when blocks stay in step.
        findCachedView<TextView>(R.id.tvMoonState).text =
            com.google.android.play.core.appupdate.ViewHelpers.string(
                this,
                when (data.phase) {
                    MoonPhase.NEW_MOON,
                    MoonPhase.UNKNOWN -> R.string.MoonPhase_NEW_MOON
                    MoonPhase.WAXING_CRESCENT -> if (data.illuminationPercent in CRESCENT_RANGE) R.string.MoonPhase_WAXING_CRESCENT_OUT else R.string.MoonPhase_WAXING_CRESCENT_IN
                    MoonPhase.FIRST_QUARTER -> R.string.MoonPhase_FIRST_QUARTER
                    MoonPhase.WAXING_GIBBOUS -> if (data.illuminationPercent in GIBBOUS_RANGE) R.string.MoonPhase_WAXING_GIBBOUS_OUT else R.string.MoonPhase_WAXING_GIBBOUS_IN
                    MoonPhase.THIRD_QUARTER -> R.string.MoonPhase_THIRD_QUARTER
                    MoonPhase.FULL_MOON -> R.string.MoonPhase_FULL_MOON
                }
            )
        // Writes illuminationPercent through plain toString, with no formatting.
        findCachedView<TextView>(R.id.tvMoonDayCycle).text = data.illuminationPercent.toString()
        // The content is shown and the shimmer placeholder removed only after every field above
        // has been filled.
        findCachedView<ImageView>(R.id.iconMoon).visibility = View.VISIBLE
        findCachedView<ImageView>(R.id.iconMoonriseTime).visibility = View.VISIBLE
        findCachedView<ImageView>(R.id.iconMoonsetTime).visibility = View.VISIBLE
        findCachedView<TextView>(R.id.tvMoonState).visibility = View.VISIBLE
        findCachedView<TextView>(R.id.tvMoonDayCycleLabel).visibility = View.VISIBLE
        findCachedView<ImageView>(R.id.iconMoon).visibility = View.VISIBLE
        findCachedView<ShimmerFrameLayout>(R.id.loader).visibility = View.GONE
    }

    /**
     * Inclusive illumination bounds that split waxing crescent and waxing gibbous into their two
     * variants. Any value outside the range, for example 21 or 29 for a crescent, or 14 or 21 for
     * a gibbous phase, picks the _in icon and label.
     */
    companion object {
        @JvmField
        val CRESCENT_RANGE = 22..28
        @JvmField
        val GIBBOUS_RANGE = 15..20
    }
}
