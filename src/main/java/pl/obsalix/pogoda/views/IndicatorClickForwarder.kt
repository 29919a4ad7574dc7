/*
 * Function object that passes a tapped indicator to the grid component's click handler.
 */
package pl.obsalix.pogoda.views

import indicators.IndicatorData

class IndicatorClickForwarder(private val component: IndicatorsGridComponent) : (IndicatorData) -> Unit {

    override fun invoke(indicator: IndicatorData) {
        component.onIndicatorClicked(indicator)
    }
}
