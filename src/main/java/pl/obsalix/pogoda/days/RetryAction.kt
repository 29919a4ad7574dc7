/*
 * Retry callback that, like ReloadAction, only calls the fragment's logRefresh.
 */
package pl.obsalix.pogoda.days

class RetryAction(private val fragment: Days45Fragment) : () -> Unit {
    override fun invoke() {
        fragment.logRefresh()
    }
}
