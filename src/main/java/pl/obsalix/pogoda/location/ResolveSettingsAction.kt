/*
 * When invoked, reruns the helper's location settings check with permissionGranted set to false,
 * sending any resolution through the given launcher.
 */
package pl.obsalix.pogoda.location

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest

class ResolveSettingsAction(
    private val helper: LocationHelper,
    private val launcher: ActivityResultLauncher<IntentSenderRequest>
) :
    () -> Unit {
    override fun invoke() {
        helper.checkLocationSettings(false, launcher)
    }
}
