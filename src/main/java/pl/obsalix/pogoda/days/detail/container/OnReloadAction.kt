/*
 * Invoked as a plain function, it asks the fragment to refresh its content.
 */
package pl.obsalix.pogoda.days.detail.container

class OnReloadAction(
        private val fragment: DaysDetailContainerFragment
) : () -> Unit {
    override fun invoke() {
        fragment.refreshContent()
    }
}
