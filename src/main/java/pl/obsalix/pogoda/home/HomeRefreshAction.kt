/*
 * Adapts the fragment's refresh logging into a no-argument callback.
 */
package pl.obsalix.pogoda.home

class HomeRefreshAction(private val fragment: HomeFragment) : () -> Unit {

    override operator fun invoke() = fragment.logRefresh()
}
