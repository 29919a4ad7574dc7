package pl.obsalix.pogoda.welcome

import androidx.navigation.NavDirections

/**
 * One-time commands the fragment carries out: navigate, refresh bottom navigation, stop location
 * updates, or request location.
 */
sealed class WelcomeViewEffect {

    data class Navigate(val navDirections: NavDirections) : WelcomeViewEffect()

    object NavigateBack : WelcomeViewEffect()

    object NavigateUp : WelcomeViewEffect()

    object RequestLocationPermission : WelcomeViewEffect()
}
