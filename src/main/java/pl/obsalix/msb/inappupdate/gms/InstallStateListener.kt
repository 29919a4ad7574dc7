/*
 * Forwards Play install-state changes to a GmsAppUpdater: a DOWNLOADED status triggers its install
 * snackbar, and any other status is only logged.
 */
package pl.obsalix.msb.inappupdate.gms

import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.InstallStatus
import logging.AppLogger

class InstallStateListener(
    private val updater: GmsAppUpdater
) : InstallStateUpdatedListener {

    override fun onStateUpdate(state: InstallState) {
        val status = state.installStatus()
        // Runs on each status change while registered, so each DOWNLOADED report shows a new
        // snackbar.
        if (status == InstallStatus.DOWNLOADED) {
            AppLogger.log("Updates installed from listener")
            updater.showInstallSnackbar()
        } else {
            AppLogger.log("Updates failed from listener")
        }
    }
}
