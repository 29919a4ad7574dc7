/*
 * Function object that passes an indicator's favourite tap to the grid component's handler.
 */
package pl.obsalix.pogoda.views

import indicators.IndicatorData

class IndicatorFavClickForwarder(private val component: IndicatorsGridComponent) : (IndicatorData) -> Unit {

    override fun invoke(indicator: IndicatorData) {
        component.onIndicatorFavClicked(indicator)
    }
}
