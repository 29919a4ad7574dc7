/*
 * Same as RefreshLambda: a call just runs the fragment's refreshContent.
 */
package pl.obsalix.pogoda.hours.detail.container

class ReloadLambda(private val fragment: HoursDetailContainerFragment) : () -> Unit {
    override fun invoke() {
        fragment.refreshContent()
    }
}
