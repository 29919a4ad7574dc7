/*
 * Shows a help tooltip to the left of the fragment's right icon after a short delay, then sets the
 * help tooltip preference to false. The vertical offset is corrected only on API 30.
 */
package pl.obsalix.pogoda.air

import android.os.Build
import android.widget.ImageView
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.lifecycleScope
import it.sephiroth.android.library.xtooltip.ClosePolicy
import it.sephiroth.android.library.xtooltip.Tooltip
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import pl.obsalix.backend.AppPreferences
import pl.obsalix.pogoda.R
import pl.obsalix.pogoda.utils.extensions.getMainActivity

fun AirQualityFragment.showTooltip() {
    lifecycleScope.launch {
        // The block runs in lifecycleScope, so it is cancelled if the fragment's lifecycle ends
        // during this 20 ms wait.
        delay(20)

        val context = requireContext()
        val builder = Tooltip.Builder(context)
            .closePolicy(ClosePolicy.TOUCH_ANYWHERE_CONSUME)
            .typeface(ResourcesCompat.getFont(requireContext(), R.font.roboto_regular))
            .text(getString(R.string.air_quality_help_tooltip_hint))
            .styleId(R.style.ToolTipLayoutStyle)
            .floatingAnimation(Tooltip.Animation.DEFAULT)

        // The !! throws if the view holds no ImageView with id rightIcon.
        val anchor = requireView().findViewById<ImageView>(R.id.rightIcon)!!

        // On API 30 the tooltip is shifted up by the status bar height
        val offsetY = if (Build.VERSION.SDK_INT == 30) {
            val activity = getMainActivity()
            // Reads the platform status_bar_height dimension; the negated pixel size becomes the y
            // offset.
            val identifier = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
            -activity.resources.getDimensionPixelSize(identifier)
        } else {
            0
        }

        builder.anchor(anchor, 0, offsetY, true)
        // The tooltip is shown left of the anchor, inside the fragment's root view.
        builder.create().show(requireView(), Tooltip.Gravity.LEFT, false)

        AppPreferences.airQualityHelpToolTipPref = false
    }
}
