/*
 * A callback that takes no argument and does nothing, for use as a default action.
 */
package pl.obsalix.pogoda.views

object IndicatorsGridNoOpAction: () -> Unit {
    override fun invoke() {}
}
