/*
 * Exposes the fragment's refreshContent as a function value for retry handlers.
 */
package pl.obsalix.pogoda.air

class AirQualityRetryCallback(private val fragment: AirQualityFragment) : () -> Unit {
    override fun invoke() {
        fragment.refreshContent()
    }
}
