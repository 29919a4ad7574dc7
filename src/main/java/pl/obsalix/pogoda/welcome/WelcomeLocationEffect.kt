/*
 * A closed set of two effects: ask for notification permission, or move to the next screen.
 */
package pl.obsalix.pogoda.welcome

sealed class WelcomeLocationEffect {
    object RequestNotificationPermission : WelcomeLocationEffect()
    object NavigateNext : WelcomeLocationEffect()
}
