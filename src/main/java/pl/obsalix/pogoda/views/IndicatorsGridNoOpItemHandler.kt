package pl.obsalix.pogoda.views

import df.IndicatorData

/**
 * Do-nothing item callback kept as a single shared instance.
 */
object IndicatorsGridNoOpItemHandler: (IndicatorData) -> Unit {
    override fun invoke(indicator: IndicatorData) {}
}
