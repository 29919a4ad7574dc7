/*
 * When invoked, it only asks the fragment to log a refresh.
 */
package pl.obsalix.pogoda.indicators

class RefreshAction(private val fragment: IndicatorsFragment) : () -> Unit {
    override fun invoke() {
        fragment.logRefresh()
    }
}
