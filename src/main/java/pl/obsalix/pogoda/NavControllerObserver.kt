/*
 * Moves the activity's uiUpdater listener from the controller held in navControllerLiveData, if
 * any, to the given controller. Removing before adding keeps one registration when both are the
 * same controller.
 */
package pl.obsalix.pogoda

import androidx.navigation.NavController

class NavControllerObserver(private val activity: MainActivity) : (NavController) -> Unit {
    override fun invoke(navController: NavController) {
        activity.navControllerLiveData?.value?.removeOnDestinationChangedListener(activity.uiUpdater)
        navController.addOnDestinationChangedListener(activity.uiUpdater)
    }
}
