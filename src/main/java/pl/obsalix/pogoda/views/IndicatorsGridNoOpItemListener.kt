/*
 * Receives an indicator and does nothing, filling an item-listener slot.
 */
package pl.obsalix.pogoda.views

import indicators.IndicatorData

object IndicatorsGridNoOpItemListener: (IndicatorData) -> Unit {
    override fun invoke(p1: IndicatorData) {}
}
