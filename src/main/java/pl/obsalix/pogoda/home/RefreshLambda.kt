/*
 * Wraps the fragment's refresh logging as a no-argument callback, the same as HomeRefreshAction.
 */
package pl.obsalix.pogoda.home

class RefreshLambda(private val fragment: HomeFragment) : () -> Unit {

    override operator fun invoke() = fragment.logRefresh()
}
