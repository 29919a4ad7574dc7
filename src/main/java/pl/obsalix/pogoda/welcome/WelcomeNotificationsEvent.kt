/*
 * Events fed to WelcomeNotificationsViewModel.process, which maps each one to an effect.
 */
package pl.obsalix.pogoda.welcome

sealed class WelcomeNotificationsEvent {
    object StartPermissionRequest : WelcomeNotificationsEvent()
    object AllowClicked : WelcomeNotificationsEvent()
    object DenyClicked : WelcomeNotificationsEvent()
}
