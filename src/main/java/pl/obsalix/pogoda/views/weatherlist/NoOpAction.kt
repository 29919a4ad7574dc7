/*
 * An empty () -> Unit callback whose invoke has no effect.
 */
package pl.obsalix.pogoda.views.weatherlist

object NoOpAction : () -> Unit {
    override fun invoke() {
    }
}
