/*
 * Does nothing when invoked. It fills any slot that needs a () -> Unit callback.
 */
package pl.obsalix.pogoda.views.weatherlist

object EmptyAction : () -> Unit {
    override fun invoke() {
    }
}
