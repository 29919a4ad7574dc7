/*
 * Invoking it has no effect. It serves where a () -> Unit callback is required.
 */
package pl.obsalix.pogoda.views.weatherlist

object VoidAction : () -> Unit {
    override fun invoke() {
    }
}
