/*
 * Retry callback that makes the fragment refresh its content when invoked.
 */
package pl.obsalix.pogoda.days.detail.container

class OnRetryAction(
    private val fragment: DaysDetailContainerFragment
) : () -> Unit {
    override fun invoke() {
        fragment.refreshContent()
    }
}
