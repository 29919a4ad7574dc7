package pl.obsalix.pogoda.home

import actions.DeferredAction
import androidx.core.widget.NestedScrollView
import pl.obsalix.pogoda.ViewIds

class ScrollListenerCoroutine(
    private val fragment: HomeFragment,
    private val viewState: WeatherViewStateHelper.ViewState,
) {

    /**
     * requireView throws before the view exists; this replaces any earlier scroll listener on that
     * view.
     */
    operator fun invoke() = fragment.requireView()
        .findViewById<NestedScrollView>(ViewIds.scrollView)
        .setOnScrollChangeListener(DeferredAction(viewState, 5, fragment))
}
