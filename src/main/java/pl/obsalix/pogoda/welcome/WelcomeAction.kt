/*
 * Lists the inputs the welcome view model handles: button presses, returns from settings, a
 * stopped search and a resolved location.
 */
package pl.obsalix.pogoda.welcome

import android.location.Location

sealed class WelcomeAction {

    object LocationSelected : WelcomeAction()
    object ChooseCity : WelcomeAction()

    object LocationLoadingStopped : WelcomeAction()
    data class LocationResolved(val location: Location) : WelcomeAction()

    object ChooseAnotherLocation : WelcomeAction()

    object AcceptLocation : WelcomeAction()

    object SkipLocation : WelcomeAction()
}
