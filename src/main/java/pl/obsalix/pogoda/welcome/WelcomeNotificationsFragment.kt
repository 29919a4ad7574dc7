/*
 * Runs the welcome step that asks for permission to post notifications. The buttons send
 * StartPermissionRequest or DenyClicked to the view model, which answers with effects. The
 * RequestNotificationPermission effect is resolved here against the Android version and the
 * current grant. It ends in AllowClicked when notifications are allowed, and NavigateNext
 * refreshes the main activity's bottom navigation. The view state is not rendered.
 */
package pl.obsalix.pogoda.welcome

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import com.google.android.material.snackbar.Snackbar
import navigation.BaseNavigationFragment
import pl.obsalix.pogoda.R
import pl.obsalix.pogoda.utils.extensions.getMainActivity

class WelcomeNotificationsFragment : BaseNavigationFragment<WelcomeNotificationsState, WelcomeLocationEffect>(R.layout.fragment_welcome_notifications) {

    override val viewModel: WelcomeNotificationsViewModel by viewModels()

    override val configuration = BaseNavigationFragment.Configuration(false, false)

    /**
     * Registered as a property so it exists before the fragment starts, as the Activity Result API
     * requires; a grant sends AllowClicked, while a refusal shows the settings snackbar only when
     * the system says a rationale should be shown and otherwise leaves the screen unchanged.
     */
    private val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted ->
        if (granted) {
            viewModel.process(WelcomeNotificationsEvent.AllowClicked)
        } else {
            if (shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                showNotificationPermissionSnackbar()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(
            R.id.description
        )!!.text = resources.getString(R.string.welcome_notification_description)
        requireView().findViewById<Button>(
            R.id.buttonTurnOnNotifications
        )!!.setOnClickListener {
            viewModel.process(WelcomeNotificationsEvent.StartPermissionRequest)
        }
        requireView().findViewById<Button>(
            R.id.buttonSkip
        )!!.setOnClickListener {
            viewModel.process(WelcomeNotificationsEvent.DenyClicked)
        }
    }

    override fun handleViewEffect(viewEffect: WelcomeLocationEffect) {
        when (viewEffect) {
            WelcomeLocationEffect.NavigateNext -> {
                getMainActivity().refreshBottomNav()
            }

            WelcomeLocationEffect.RequestNotificationPermission -> {
                // POST_NOTIFICATIONS is a runtime permission only from Android 13 (TIRAMISU), so
                // older versions treat the step as allowed without asking.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    when (ContextCompat.checkSelfPermission(
                        requireContext(),
                        Manifest.permission.POST_NOTIFICATIONS
                    )) {
                        PackageManager.PERMISSION_GRANTED -> {
                            viewModel.process(WelcomeNotificationsEvent.AllowClicked)
                        }

                        else -> {
                            // When a rationale is due, the snackbar points to settings instead of
                            // asking again; otherwise the system dialog opens and its answer
                            // arrives in permissionLauncher.
                            if (shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                                showNotificationPermissionSnackbar()
                            } else {
                                permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                            }
                        }
                    }
                } else {
                    viewModel.process(WelcomeNotificationsEvent.AllowClicked)
                }
            }
        }
    }

    override fun render(viewState: WelcomeNotificationsState) = Unit

    /**
     * Needs a view with id snackbarView in the hosting activity; its action opens this app's
     * notification settings page, where the user can turn notifications on by hand.
     */
    fun showNotificationPermissionSnackbar() {
        Snackbar.make(
            requireActivity().findViewById<View>(R.id.snackbarView)!!,
            getString(R.string.error_check_notification_permissions),
            Snackbar.LENGTH_SHORT
        ).setAction(
            getString(R.string.error_check_notification_permissions)
        ) {
            startActivity(
                Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS).apply {
                    putExtra(Settings.EXTRA_APP_PACKAGE, requireContext().packageName)
                }
            )
        }.show()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
