/*
 * ConstraintLayout that renders a PMLevel as a PM icon, a percent-of-norm line and a numeric value
 * line. setPMLevel formats each line from a string resource and applies a Roboto Bold
 * CustomTypefaceSpan over its leading characters. When normPercent is null, the percent line is
 * set to empty text. Child views are fetched through the memoising findCachedView.
 */
package pl.obsalix.pogoda.views

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import app.icons.CustomTypefaceSpan
import pl.obsalix.pogoda.R
import pl.obsalix.pogoda.air.PMLevel

class PMLevelIndicatorView
    constructor(
        context: Context, attrs: AttributeSet?
    ) : ConstraintLayout(context, attrs, DEFAULT_VALUE) {

    private val viewCache = LinkedHashMap<Int, View>()

    // Looks a child view up once and keeps it for later calls
    fun findCachedView(viewId: Int): View? {
        var view = viewCache[viewId]
        if (view == null) {
            view = findViewById(viewId)
            if (view != null) {
                viewCache[viewId] = view
            }
        }
        return view
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.pm_level_indicator_view, this, true)
    }

    // getFont is force-unwrapped, so a missing roboto_bold font throws before any text is set.
    fun setPMLevel(pmLevel: PMLevel) {
        // PM Icon
        (findCachedView(R.id.pmIcon) as PMIconView).setPM(pmLevel.pm)

        // PM_value
        val typeface: Typeface = ResourcesCompat.getFont(context, R.font.roboto_bold)!!

        // Percent level
        pmLevel.normPercent?.let { normPercent ->
            val percentText = context.getString(R.string.air_quality_pm_percent_level, normPercent)
            // The bold span covers the length of the number plus '%': normPercent 85 gives "85%",
            // characters 0 to 3, which fall on the number only if the resource string starts with
            // it.
            val spannableString = SpannableString(percentText)
            // INCLUSIVE_INCLUSIVE means text later inserted at either edge of the span would also
            // be bold.
            spannableString.setSpan(
                CustomTypefaceSpan(typeface),
                0,
                ("${normPercent}%").length,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
            (findCachedView(R.id.percentValue) as TextView).text = spannableString
        } ?: Unit.apply {
            (findCachedView(R.id.percentValue) as TextView).text = SpannableString("")
        }

        // Number level
        val numberText = context.getString(R.string.air_quality_pm_value_level, pmLevel.value)
        // Same scheme for the value: one that prints as 42 bolds the first 2 characters, the
        // length of its toString().
        val spannableString = SpannableString(numberText)
        spannableString.setSpan(
            CustomTypefaceSpan(typeface),
            0,
            pmLevel.value.toString().length,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        (findCachedView(R.id.numberValue) as TextView).text = spannableString
    }

    companion object {
        /**
         * Passed as defStyleAttr; 0 means no default style attribute.
         */
        private const val DEFAULT_VALUE = 0
    }
}
