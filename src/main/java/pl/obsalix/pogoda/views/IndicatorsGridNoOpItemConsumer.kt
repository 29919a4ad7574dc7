/*
 * Accepts an indicator and ignores it, so it can stand in where an item callback is required.
 */
package pl.obsalix.pogoda.views

import indicators.IndicatorData

object IndicatorsGridNoOpItemConsumer: (IndicatorData) -> Unit {
    override fun invoke(ignored: IndicatorData) {}
}
