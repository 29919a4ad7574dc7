/*
 * Fills a help sheet that explains the five CAQI air-quality levels and the PM icons. Views are
 * looked up by id through a cache that is emptied when the fragment's view is destroyed. Each
 * render wires the toolbar's left icon, sets the three PM icons, then calls bindLevelRow once per
 * level to fill that level's range text, colored label, description and optional hint. A Dismissed
 * effect collapses the sheet, and each newly created view passes AIR_QUALITY_LEGEND to
 * ScreenTracker.trackScreen.
 */
package pl.obsalix.pogoda.air

import app.analytics.AppScreen
import app.analytics.ScreenTracker
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import app.icons.airQualityColor
import app.icons.airQualityLabel
import pl.obsalix.backend.pojo.pollution.CAQILevel
import pl.obsalix.pogoda.R
import pl.obsalix.pogoda.navigation.sheet.BaseSheetFragment
import pl.obsalix.pogoda.views.DoubleIconToolbar
import pl.obsalix.pogoda.views.PMIconView

class AirQualityHelpFragment :
    BaseSheetFragment<ViewState, AirQualityEffect>(R.layout.fragment_air_quality_help) {
    /**
     * Maps each view id to the view found for it, so repeated renders skip findViewById; only
     * non-null results are ever stored.
     */
    private val viewCache = linkedMapOf<Int, View?>()

    override val viewModel: AirQualityViewModel by viewModels()

    /**
     * Returns the cached view for the id, or searches the fragment's current view and caches a
     * hit; it returns null when the fragment has no view or the id is absent, and the render calls
     * then fail on !!.
     */
    private fun <T> findCachedView(
        id: Int
    ): T? {
        var uncastedView = viewCache[id]
        if (uncastedView == null) {
            uncastedView = view?.findViewById(id)
            if (uncastedView != null) {
                viewCache[id] = uncastedView
            }
        }
        // The cast is unchecked, so a T that doesn't match the layout's view class only fails
        // later, where the result is used as T.
        @Suppress("UNCHECKED_CAST")
        return uncastedView as T?
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs once per created view, so a view recreated after onDestroyView reports the screen
        // again.
        ScreenTracker.trackScreen(AppScreen.AIR_QUALITY_LEGEND, requireContext())
    }

    override fun handleViewEffect(viewEffect: AirQualityEffect) {
        when (viewEffect) {
            // Dismissed is the only effect handled here.
            AirQualityEffect.Dismissed -> {
                collapseSheet()
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun render(viewState: ViewState) {
        // A new close handler is assigned on every render, replacing the previous one.
        findCachedView<DoubleIconToolbar>(R.id.toolbar)!!.onLeftIconClicked = AirQualityHelpCloseLambda(this)

        findCachedView<PMIconView>(R.id.pm10)!!.setPM(PmType.PM_10)
        findCachedView<PMIconView>(R.id.pm2_5)!!.setPM(PmType.PM_2_5)
        findCachedView<PMIconView>(R.id.pm1)!!.setPM(PmType.PM_1)

        // fancy descriptions
        bindLevelRow(
            rangeView = findCachedView(R.id.lblVeryHigh)!!,
            labelView = findCachedView(R.id.lblVeryHighHeader)!!,
            descriptionView = findCachedView(R.id.lblVeryHighDescription)!!,
            hintView = findCachedView(R.id.lblVeryHighHint)!!,
            level = CAQILevel.VERY_HIGH,
            descriptionResId = R.string.air_quality_help_fragment_very_high_description,
            hintRes = R.string.air_quality_help_fragment_very_high_hint
        )
        // Each row needs four TextView ids from the layout; a missing id fails on !!, and a
        // non-TextView fails where bindLevelRow uses it.
        bindLevelRow(
            rangeView = findCachedView(R.id.lblHigh)!!,
            labelView = findCachedView(R.id.lblHighHeader)!!,
            descriptionView = findCachedView(R.id.lblHighDescription)!!,
            hintView = findCachedView(R.id.lblHighHint)!!,
            level = CAQILevel.HIGH,
            descriptionResId = R.string.air_quality_help_fragment_high_description,
            hintRes = R.string.air_quality_help_fragment_high_hint
        )
        bindLevelRow(
            rangeView = findCachedView(R.id.lblMedium)!!,
            labelView = findCachedView(R.id.lblMediumHeader)!!,
            descriptionView = findCachedView(R.id.lblMediumDescription)!!,
            hintView = findCachedView(R.id.lblMediumHint)!!,
            level = CAQILevel.MEDIUM,
            descriptionResId = R.string.air_quality_help_fragment_medium_description,
            hintRes = R.string.air_quality_help_fragment_medium_hint
        )
        bindLevelRow(
            rangeView = findCachedView(R.id.lblLow)!!,
            labelView = findCachedView(R.id.lblLowHeader)!!,
            descriptionView = findCachedView(R.id.lblLowDescription)!!,
            hintView = findCachedView(R.id.lblLowHint)!!,
            level = CAQILevel.LOW,
            descriptionResId = R.string.air_quality_help_fragment_low_description,
            hintRes = R.string.air_quality_help_fragment_low_hint
        )
        bindLevelRow(
            rangeView = findCachedView(R.id.lblVeryLow)!!,
            labelView = findCachedView(R.id.lblVeryLowHeader)!!,
            descriptionView = findCachedView(R.id.lblVeryLowDescription)!!,
            hintView = findCachedView(R.id.lblVeryLowHint)!!,
            level = CAQILevel.VERY_LOW,
            descriptionResId = R.string.air_quality_help_fragment_very_low_description,
            hintRes = R.string.air_quality_help_fragment_very_low_hint
        )
    }

    /**
     * Fills one level row: range text from a fixed table, label text and color from the level, the
     * description, and the hint only when its string is not blank.
     */
    fun bindLevelRow(
        rangeView: TextView,
        labelView: TextView,
        descriptionView: TextView,
        hintView: TextView,
        level: CAQILevel,
        @StringRes descriptionResId: Int,
        @StringRes hintRes: Int
    ) {
        // Neighbouring ranges share their boundary values, e.g. LOW 25..50 and MEDIUM 50..75; the
        // MIN and MAX ends mark the open-ended rows, and UNKNOWN gets 0..0.
        val range = when (level) {
            CAQILevel.VERY_LOW -> Int.MIN_VALUE..25
            CAQILevel.LOW -> 25..50
            CAQILevel.MEDIUM -> 50..75
            CAQILevel.HIGH -> 75..100
            CAQILevel.VERY_HIGH -> 100..Int.MAX_VALUE
            CAQILevel.UNKNOWN -> 0..0
        }
        // The MAX check comes first: VERY_HIGH gives ">100", VERY_LOW gives "0-25", HIGH gives
        // "75-100" and UNKNOWN gives "0-0".
        val rangeText = when {
            range.last == Int.MAX_VALUE -> ">${range.first}"
            range.first == Int.MIN_VALUE -> "0-${range.last}"
            else -> "${range.first}-${range.last}"
        }

        rangeView.text = rangeText
        labelView.setText(airQualityLabel(level))
        labelView.setTextColor(ContextCompat.getColor(requireContext(), airQualityColor(level)))
        descriptionView.setText(descriptionResId)
        // The string is resolved first, so a hint made only of whitespace also hides the hint
        // view.
        if (getString(hintRes).isBlank()) {
            hintView.visibility = View.GONE
        } else {
            hintView.setText(hintRes)
        }
    }

    /**
     * Drops all cached views; onDestroyView calls this so a later view never reuses references
     * from the destroyed one.
     */
    override fun clearViewCache() {
        viewCache.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
