/*
 * Failure reasons passed to handleOutcome, which receives null on success instead.
 */
package pl.obsalix.pogoda.location

enum class LocationError {
    PERMISSION_DENIED,
    SETTINGS_UNKNOWN,
    SETTINGS_CHANGE_UNAVAILABLE,
    SETTINGS_SEND_INTENT_EXCEPTION,
    SETTINGS_PROVIDERS_NOT_AVAILABLE
}
