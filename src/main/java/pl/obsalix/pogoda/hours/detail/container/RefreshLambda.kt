/*
 * Wraps the fragment's refreshContent as a no-argument function value.
 */
package pl.obsalix.pogoda.hours.detail.container

class RefreshLambda(private val fragment: HoursDetailContainerFragment) : () -> Unit {
    override fun invoke() {
        fragment.refreshContent()
    }
}
