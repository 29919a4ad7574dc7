/*
 * When invoked, launches the system location source settings screen through the given launcher,
 * which receives the result.
 */
package pl.obsalix.pogoda.location

import android.content.Intent
import android.provider.Settings
import androidx.activity.result.ActivityResultLauncher

class LocationSettingsIntentAction(private val launcher: ActivityResultLauncher<Intent>) :
    () -> Unit {
    override fun invoke() {
        launcher.launch(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
    }
}
