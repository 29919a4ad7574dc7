/*
 * A do-nothing default for taps on an alert card.
 */
package pl.obsalix.pogoda.views.alerts

object AlertViewEmptyAction: () -> Unit {
    override fun invoke() {}
}
