/*
 * Opens the system app-details settings page for this app when the view is clicked, so the user
 * can change its permissions there; the clicked view is ignored.
 */
package pl.obsalix.pogoda.welcome

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View

class AppSettingsClickListener(private val fragment: WelcomeNotificationsFragment) : View.OnClickListener {

    override fun onClick(view: View?) {
        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).run {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // The package scheme plus the app's own package name selects whose details page opens.
            data = Uri.fromParts("package", fragment.requireContext().packageName, null)
            fragment.startActivity(this)
        }
    }
}
