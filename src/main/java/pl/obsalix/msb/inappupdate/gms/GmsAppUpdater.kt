/*
 * Runs Google Play in-app updates for one activity. setDaysThresholds fetches the update info and,
 * from the reported priority and staleness days, may start a flexible or immediate flow through
 * updateLauncher, recording which kind in pendingUpdateType. checkForUpdate and completeUpdate
 * only register and unregister an InstallStateListener, which calls showInstallSnackbar when a
 * download finishes. resumeUpdate shows the same snackbar for a download that finished while no
 * listener was registered, and the snackbar's action asks the manager to install.
 */
package pl.obsalix.msb.inappupdate.gms

import android.app.Activity
import android.view.View
import androidx.activity.ComponentActivity
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts.StartIntentSenderForResult
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.common.IntentSenderForResultStarter
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import logging.AppLogger
import pl.obsalix.msb.R
import pl.obsalix.msb.inappupdate.UpdateController

class GmsAppUpdater(
    private val activity: Activity,
    private val snackbarView: View,
    private val onEvent: (String, String, String) -> Unit
) : UpdateController {
    private val installStateListener = InstallStateListener(this)
    /**
     * Registration must happen before the activity reaches STARTED, so this updater has to be
     * built early, for example in onCreate. The cast fails for activities that are not a
     * ComponentActivity, and the flow's result is ignored.
     */
    private val updateLauncher = (activity as ComponentActivity)
        .registerForActivityResult(StartIntentSenderForResult()) { _ -> }
    /**
     * Holds the kind of flow last started: 47 flexible, 46 immediate, -1 none or a failed lookup.
     * Only the update-info callbacks write it.
     */
    private var pendingUpdateType = -1

    /**
     * Built on first use from the application context, not from the activity.
     */
    private val appUpdateManager by lazy {
        AppUpdateManagerFactory.create(activity.applicationContext)
    }

    override fun checkForUpdate() {
        appUpdateManager.registerListener(installStateListener)
    }

    override fun completeUpdate() {
        appUpdateManager.unregisterListener(installStateListener)
    }

    /**
     * Catches a download that finished while no listener was registered; any other status shows
     * nothing.
     */
    override fun resumeUpdate() {
        val appUpdateInfoTask = appUpdateManager.appUpdateInfo
        appUpdateInfoTask.addOnSuccessListener {
            if (it.installStatus() == InstallStatus.DOWNLOADED) {
                showInstallSnackbar()
            }
        }
    }

    /**
     * Each call makes a fresh update-info request and chooses the flow asynchronously, so
     * pendingUpdateType keeps its old value until a callback runs.
     */
    override fun setDaysThresholds(flexibleUpdateDays: Int, immediateUpdateDays: Int) {
        val appUpdateInfoTask = appUpdateManager.appUpdateInfo
        AppLogger.log("Checking for updates")
        appUpdateInfoTask.addOnSuccessListener { result ->
            AppLogger.log("Last available version ${result.availableVersionCode()}")
            // Stays -1 unless an update flow is started
            var updateType = -1
            if (result.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                AppLogger.log("Updates available. Priority: ${result.updatePriority()}  Version staleness days: ${result.clientVersionStalenessDays() ?: -1}")
                // Routes the Play library's intent-sender request into updateLauncher, copying the
                // fill-in intent and flags; the request code and options are dropped.
                val updateStarter =
                    IntentSenderForResultStarter { intent, _, fillInIntent, flagsMask, flagsValues, _, _ ->
                        updateLauncher.launch(
                            IntentSenderRequest.Builder(intent)
                                .setFillInIntent(fillInIntent)
                                .setFlags(flagsValues, flagsMask)
                                .build()
                        )
                    }
                // Null staleness becomes -1, so with non-negative thresholds it passes the first
                // check and fails the second, and priority 0 or 1 starts no flow.
                val freshness = result.clientVersionStalenessDays() ?: -1
                when (result.updatePriority()) {
                    // Update type by staleness days
                    0, 1 -> {
                        // With flexibleUpdateDays 3 and immediateUpdateDays 7, staleness 5 gives a
                        // flexible flow, 10 gives an immediate one and 2 gives none.
                        if (freshness <= immediateUpdateDays) {
                            if (freshness > flexibleUpdateDays) {
                                AppLogger.log("Updates flexible by days")
                                appUpdateManager.startUpdateFlowForResult(result, AppUpdateType.FLEXIBLE, updateStarter, 0)
                                updateType = 47
                            } else {
                                AppLogger.log("UpdateDays else")
                            }
                        } else {
                            AppLogger.log("Updates immediate by days")
                            appUpdateManager.startUpdateFlowForResult(result, AppUpdateType.IMMEDIATE, updateStarter, 0)
                            updateType = 46
                        }
                    }
                    // Immediate update by priority
                    4, 5 -> {
                        AppLogger.log("Updates immediate by priority")
                        appUpdateManager.startUpdateFlowForResult(result, AppUpdateType.IMMEDIATE, updateStarter, 0)
                        updateType = 46
                    }
                    // Flexible update by priority
                    2, 3 -> {
                        AppLogger.log("Updates flexible by priority")
                        appUpdateManager.startUpdateFlowForResult(result, AppUpdateType.FLEXIBLE, updateStarter, 0)
                        updateType = 47
                    }
                    else -> AppLogger.log("UpdatePriority else")
                }
            } else {
                AppLogger.log("No Update available")
            }
            // Assigned after the when, so every successful lookup, including one that finds no
            // update, replaces the previous value.
            pendingUpdateType = updateType
        }
        // A failed lookup clears any earlier flow kind.
        appUpdateInfoTask.addOnFailureListener {
            pendingUpdateType = -1
        }
    }

    /**
     * Indefinite, so the snackbar stays until dismissed; its action installs the downloaded update.
     */
    fun showInstallSnackbar() {
        val snackbar = Snackbar.make(
            snackbarView,
            snackbarView.resources.getText(R.string.inAppUpdateSnackBarTitle),
            Snackbar.LENGTH_INDEFINITE
        )
        // The manager's completeUpdate installs the downloaded update, unlike this class's
        // completeUpdate, which only unregisters the listener.
        snackbar.setAction(snackbar.context.getText(R.string.inAppUpdateSnackBarButton)) {
            appUpdateManager.completeUpdate()
        }
        snackbar.show()
    }
}
