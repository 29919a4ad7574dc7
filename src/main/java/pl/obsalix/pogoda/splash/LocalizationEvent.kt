/*
 * Outcomes of location lookups, permission and settings screens, consent and dialog choices, which
 * SplashFragment reports to its view model through process.
 */
package pl.obsalix.pogoda.splash

import android.location.Location
import pl.obsalix.pogoda.location.LocationError

sealed class LocalizationEvent {
    object LocalizationRetry : LocalizationEvent()
    data class LocalizationFinish(
        val error: LocationError?,
        val location: Location?,
    ) : LocalizationEvent()

    object LocalizationSkip : LocalizationEvent()
    object ProceedToApp : LocalizationEvent()
    object LocalizationCancel : LocalizationEvent()
}
