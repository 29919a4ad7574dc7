/*
 * An item callback that does nothing with the indicator it receives.
 */
package pl.obsalix.pogoda.views

import indicators.IndicatorData

object IndicatorsGridNoOpItemHandler: (IndicatorData) -> Unit {
    override fun invoke(indicator: IndicatorData) {}
}
