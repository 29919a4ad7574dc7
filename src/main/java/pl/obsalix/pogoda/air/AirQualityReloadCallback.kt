/*
 * Wraps the fragment's refreshContent call as a plain () -> Unit value.
 */
package pl.obsalix.pogoda.air

class AirQualityReloadCallback(private val fragment: AirQualityFragment) : () -> Unit {
    override fun invoke() {
        fragment.refreshContent()
    }
}
