/*
 * When invoked, opens this app's details page in system settings through the launcher. The page is
 * addressed by a "package:" URI built from the package name of the helper's activity.
 */
package pl.obsalix.pogoda.location

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.activity.result.ActivityResultLauncher

class OpenAppSettingsAction(
    private val helper: LocationHelper,
    private val launcher: ActivityResultLauncher<Intent>
) :
    () -> Unit {
    override fun invoke() {
        val uri = Uri.fromParts("package", helper.activity.packageName, null)
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
            data = uri
        }
        launcher.launch(intent)
    }
}
