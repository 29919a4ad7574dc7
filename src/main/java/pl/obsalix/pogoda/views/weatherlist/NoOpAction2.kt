/*
 * Shared parameterless action whose invoke deliberately does nothing.
 */
package pl.obsalix.pogoda.views.weatherlist

object NoOpAction2 : () -> Unit {
    override fun invoke() {}
}
