package pl.obsalix.pogoda.views

import df.IndicatorData

/**
 * Do-nothing item callback; the argument is deliberately discarded.
 */
object IndicatorsGridNoOpItemConsumer: (IndicatorData) -> Unit {
    override fun invoke(ignored: IndicatorData) {}
}
