/*
 * A singleton () -> Unit that does nothing when invoked.
 */
package pl.obsalix.pogoda.menu

object NoOpCallback : () -> Unit {
    override fun invoke() {}
}
