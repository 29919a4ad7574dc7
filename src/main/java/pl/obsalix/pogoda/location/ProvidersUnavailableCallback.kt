/*
 * When invoked, reports SETTINGS_PROVIDERS_NOT_AVAILABLE as the helper's outcome.
 */
package pl.obsalix.pogoda.location

class ProvidersUnavailableCallback(private val helper: LocationHelper) : () -> Unit {
    override fun invoke() {
        helper.handleOutcome(LocationError.SETTINGS_PROVIDERS_NOT_AVAILABLE)
    }
}
