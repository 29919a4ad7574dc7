package listeners

import androidx.core.widget.NestedScrollView
import pl.obsalix.pogoda.R
import pl.obsalix.pogoda.indicator.IndicatorFragment
import pl.obsalix.pogoda.views.DoubleIconToolbar

/**
 * Moves a screen's own toolbar with its scroll view: kind 8 is the indicator screen. The toolbar
 * slides up by the scroll delta until it is hidden, and back down as the content scrolls up.
 */
class FragmentScrollListener(private val fragment: Any, private val kind: Int) :
    NestedScrollView.OnScrollChangeListener {

    override fun onScrollChange(v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        val toolbar = (fragment as IndicatorFragment).requireView().findViewById<DoubleIconToolbar>(R.id.toolbar)!!
        toolbar.translationY =
            (toolbar.translationY - (scrollY - oldScrollY)).coerceIn(-toolbar.height.toFloat(), 0f)
    }
}
