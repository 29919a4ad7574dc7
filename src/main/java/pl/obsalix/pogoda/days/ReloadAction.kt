/*
 * Reload callback whose only action is the fragment's logRefresh call.
 */
package pl.obsalix.pogoda.days

class ReloadAction(private val fragment: Days45Fragment) : () -> Unit {
    override fun invoke() {
        fragment.logRefresh()
    }
}
