/*
 * Turns notification-screen events into effects. Allow and deny save the choice and navigate on.
 * Starting the request asks for the runtime permission on Android 13 (TIRAMISU) and newer, and
 * counts as granted on older versions.
 */
package pl.obsalix.pogoda.welcome

import android.os.Build
import pl.obsalix.backend.AppPreferences
import pl.obsalix.pogoda.mvvm.BaseViewModel

class WelcomeNotificationsViewModel :
    BaseViewModel<WelcomeNotificationsState, WelcomeLocationEffect, WelcomeNotificationsEvent>() {

    fun process(viewEvent: WelcomeNotificationsEvent) {
        dispatchViewEvent(viewEvent)

        // The when covers every case of the sealed class, so each event sets an effect.
        viewEffect = when (viewEvent) {
            WelcomeNotificationsEvent.AllowClicked -> savePermissionChoice(true)
            WelcomeNotificationsEvent.StartPermissionRequest -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    WelcomeLocationEffect.RequestNotificationPermission
                } else {
                    savePermissionChoice(true)
                }
            }
            WelcomeNotificationsEvent.DenyClicked -> savePermissionChoice(false)
        }
    }

    /**
     * Stores the choice and clears welcomeNotificationShouldShow, so the location step will skip
     * this screen after that.
     */
    fun savePermissionChoice(isGranted: Boolean): WelcomeLocationEffect.NavigateNext {
        AppPreferences.run {
            meteoWarningNotificationPref = isGranted
            welcomeNotificationShouldShow = false
        }

        return WelcomeLocationEffect.NavigateNext
    }
}
