/*
 * Forwards a tapped indicator to the grid component so that it can show that indicator's info.
 */
package pl.obsalix.pogoda.views

import indicators.IndicatorData

class IndicatorsGridItemClickListener(
    private val component: IndicatorsGridComponent
): (IndicatorData) -> Unit {

    override fun invoke(p: IndicatorData) {
        component.onIndicatorInfoClicked(p)
    }
}
