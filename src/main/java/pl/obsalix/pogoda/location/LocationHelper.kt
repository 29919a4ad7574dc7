/*
 * Runs the location permission and settings flow for one activity and shows its dialogs. Results
 * come in through onPermissionResult, onSettingsResult and onActivityResult. Each path either
 * launches a system screen through a launcher the caller owns, or shows a two-button dialog whose
 * buttons are function objects that call back into this helper, or ends in handleOutcome. In
 * handleOutcome, null means success and a LocationError names the failure.
 */
package pl.obsalix.pogoda.location

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import logging.AppLogger
import pl.obsalix.pogoda.R

class LocationHelper(activity: AppCompatActivity) {
    /**
     * Set by showFetchingDialog and dismissed by CancelClickListener. It is null until the first
     * fetching dialog and is replaced by each later one.
     */
    var dialog: AlertDialog? = null
    val activity: Activity = activity

    /**
     * Both outcome handling and the settings check are delegated to LocationUpdates, which
     * receives this helper.
     */
    fun handleOutcome(error: LocationError?) = LocationUpdates.handleOutcome(this, error)

    fun checkLocationSettings(
        permissionGranted: Boolean,
        launcher: ActivityResultLauncher<IntentSenderRequest>
    ) = LocationUpdates.checkLocationSettings(this, permissionGranted, launcher)

    /**
     * The callback runs only when both GPS and network are off. If either one is on, the outcome
     * is success (null) and the callback is skipped. For example, GPS off with network on still
     * counts as enabled.
     */
    fun ensureProvidersEnabled(onEnabled: () -> Unit) {
        val manager =
            activity.getSystemService(
                Context.LOCATION_SERVICE
            ) as LocationManager
        if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
            || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        ) {
            handleOutcome(null)
        } else {
            onEnabled.invoke()
        }
    }

    /**
     * A grant goes straight to the settings check with permissionGranted set to true. A denial
     * shows the denied dialog. Its positive button opens this app's system settings page through
     * the first launcher, and its negative button reruns the settings check with false through the
     * second launcher.
     */
    fun onPermissionResult(
        granted: Boolean,
        locationPermissionSettingsRequestLauncher:
        ActivityResultLauncher<Intent>,
        locationSettingResolutionRequestLauncher:
        ActivityResultLauncher<IntentSenderRequest>
    ) {
        if (granted) {
            AppLogger.log(
                "Location permissions are granted"
            )
            checkLocationSettings(
                true,
                locationSettingResolutionRequestLauncher
            )
        } else {
            AppLogger.log(
                "Location permissions denied by user."
            )
            val appSettingsAction =
                OpenAppSettingsAction(this, locationPermissionSettingsRequestLauncher)
            val settingsAction =
                ResolveSettingsAction(this, locationSettingResolutionRequestLauncher)
            buildPermissionDeniedDialog(activity, appSettingsAction, settingsAction).show()
        }
    }

    /**
     * RESULT_OK counts as success. Any other code, such as a cancel, rechecks the providers. If
     * both are still off, the dialog is shown again, with the positive button opening the system
     * location settings and the negative one reporting SETTINGS_PROVIDERS_NOT_AVAILABLE.
     */
    fun onSettingsResult(
        result: ActivityResult,
        locationSettingRequestLauncher: ActivityResultLauncher<Intent>
    ) {
        if (result.resultCode == Activity.RESULT_OK) {
            handleOutcome(null)
        } else {
            ensureProvidersEnabled {
                val settingsAction =
                    LocationSettingsIntentAction(locationSettingRequestLauncher)
                val callback = ProvidersUnavailableCallback(this)
                buildPermissionDeniedDialog(activity, settingsAction, callback).show()
            }
        }
    }

    /** The result of the location settings screen: true when the user turned location on. */
    fun onActivityResult(resultCode: Int): Boolean =
        (resultCode == Activity.RESULT_OK).also { handleOutcome(if (it) null else LocationError.SETTINGS_CHANGE_UNAVAILABLE) }

    /**
     * After a grant, this reports SETTINGS_PROVIDERS_NOT_AVAILABLE if both providers are off, and
     * shows no dialog.
     */
    fun permissionGranted() = ensureProvidersEnabled { handleOutcome(LocationError.SETTINGS_PROVIDERS_NOT_AVAILABLE) }

    fun onPermissionsFailure() = handleOutcome(LocationError.PERMISSION_DENIED)

    /**
     * This dialog is not stored in dialog, so CancelClickListener never dismisses it.
     */
    fun showFailedDialog() {
        MaterialAlertDialogBuilder(activity).let {
            it.setTitle(R.string.location_welcome_dialog_failed_title)
            it.setMessage(R.string.location_welcome_dialog_failed_description)
            it.setPositiveButton(R.string.location_welcome_dialog_close, DialogButtonClickListener(0))
            it.create()
        }.show()
    }

    /**
     * The dialog cannot be cancelled, so back presses and outside taps don't close it. Its only
     * button runs onCancel and then dismisses through the dialog field.
     */
    fun showFetchingDialog(onCancel: () -> Unit) {
        AppLogger.info("Show location picker fetching dialog")

        val fetchingDialog =
            MaterialAlertDialogBuilder(activity)
                .also {
                    val text = activity.getString(R.string.search_location_fetching)
                    it.setMessage(text)
                    it.setCancelable(false)
                }
                .apply {
                    setPositiveButton(
                        R.string.search_location_cancel,
                        CancelClickListener(onCancel, this@LocationHelper)
                    )
                }
                .create().apply {
                    show()
                }.also {
                    // The message view is looked up after show(). If it isn't found, neither the
                    // dot animation nor the dismiss listener is set up.
                    it.findViewById<TextView>(android.R.id.message)?.apply {
                        it.setOnDismissListener(JumpingBeansDismissListener(this))

                        // Animated trailing dots on the message text
                        net.frakbot.jumpingbeans
                            .a_2.a_3(this)
                            .let { jbs ->
                                var text = if (TextUtils.isEmpty(this.text)) "" else this.text
                                // A single trailing ellipsis character is removed first, so
                                // "Fetching…" becomes "Fetching" before the ASCII dots are added.
                                if (text.isNotEmpty() && TextUtils.equals(
                                        text.subSequence(
                                            text.length - 1,
                                            text.length
                                        ),
                                        "…"
                                    )
                                ) {
                                    text = text.subSequence(0, text.length - 1)
                                }

                                // Three ASCII dots are appended unless the text already ends with
                                // them. Any text shorter than three characters gets them, so an
                                // empty text becomes "...".
                                if (text.length < 3
                                    || !TextUtils.equals(
                                        text.subSequence(text.length - 3, text.length),
                                        "..."
                                    )
                                ) {
                                    text = SpannableStringBuilder(text).append("...")
                                }

                                // These lines store the final text and the offsets of its last
                                // three characters. For "Fetching..." (11 characters) the offsets
                                // are 8 and 11.
                                jbs.d = text
                                jbs.f = true
                                jbs.a = text.length - 3
                                jbs.b = text.length
                                this.setTag(R.id.jumpingBeansTagId, jbs.a())
                            }
                    }
                }

        dialog = fetchingDialog
    }

    companion object {
        /**
         * Builds the dialog but doesn't show it, so callers must call show(). The permission path
         * and the settings path use the same title and message.
         */
        fun buildPermissionDeniedDialog(
            activity: Activity,
            onPositive: () -> Unit,
            onNegative: () -> Unit
        ): AlertDialog {
            // Both button actions are supplied by the caller and run directly.
            val builder = MaterialAlertDialogBuilder(activity)
            builder.setTitle(R.string.location_welcome_dialog_permission_denied_title)
            builder.setMessage(R.string.location_welcome_dialog_permission_denied_description)

            builder.setPositiveButton(
                R.string.location_welcome_dialog_settings
            ) { _, _ -> onPositive() }
            builder.setNegativeButton(
                R.string.location_button_cancel
            ) { _, _ -> onNegative() }
            return builder.create()
        }
    }
}
