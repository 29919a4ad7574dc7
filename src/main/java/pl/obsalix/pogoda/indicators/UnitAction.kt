/*
 * Shared no-op action: invoking it does nothing and returns Unit.
 */
package pl.obsalix.pogoda.indicators

object UnitAction : () -> Unit {
    override fun invoke() = Unit
}
