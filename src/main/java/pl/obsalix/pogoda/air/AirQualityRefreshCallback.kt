/*
 * Lets the fragment's refreshContent be passed as a no-argument function.
 */
package pl.obsalix.pogoda.air

class AirQualityRefreshCallback(private val fragment: AirQualityFragment) : () -> Unit {
    override fun invoke() {
        fragment.refreshContent()
    }
}
