/*
 * Another callback that takes no argument and does nothing, for use as a default.
 */
package pl.obsalix.pogoda.views

object IndicatorsGridNoOpAdded: () -> Unit {
    override fun invoke() {}
}
