/*
 * When invoked with animate false, refreshes the sticky header from the view state's first
 * non-favourite header index, passing true.
 */
package pl.obsalix.pogoda.indicators

import pl.obsalix.pogoda.indicators.IndicatorItems.ViewState

class ScrollToIndicatorObserver(
    private val thisRun: IndicatorsFragment,
    private val viewState: ViewState
) : (Boolean) -> Unit {
    override fun invoke(animate: Boolean) {
        if (!animate) {
            thisRun.updateStickyHeader(viewState.firstNonFavoriteHeaderIndex, true)
        }
    }

}
