/*
 * Runs the splash screen. It draws the animation from each ViewState, carries out each ViewEffect
 * in handleViewEffect, and reports results back to the view model as LocalizationEvents through
 * viewModel.process. The activity-result launchers are registered as fields while the fragment is
 * being constructed, because registerForActivityResult must be called before the fragment is
 * started. Location callbacks come in through the LocationUpdateListener methods once
 * RequestLocation has registered this fragment with LocationUpdates. The fields animationPaused,
 * settingsDialog, localizationDialog and localizationJob are shared between these paths: for
 * example, UpdateWidgets cancels the delayed alert that onLocationUnavailable sets up.
 */
package pl.obsalix.pogoda.splash

import android.app.Activity.RESULT_CANCELED
import android.app.Activity.RESULT_OK
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.location.Location
import android.webkit.WebView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.analytics.AppScreen
import app.analytics.ScreenTracker
import navigation.BaseNavigationFragment
import androidx.navigation.fragment.findNavController
import app.icons.OldDataSnackbar.ErrorMessages
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.android.synthetic.main.fragment_splash.*
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import logging.AppLogger
import pl.obsalix.backend.PogodaService
import pl.obsalix.pogoda.R
import pl.obsalix.pogoda.location.LocationError
import pl.obsalix.pogoda.location.LocationUpdateListener
import pl.obsalix.pogoda.location.LocationUpdates
import pl.obsalix.pogoda.utils.extensions.getLocationHelper
import pl.obsalix.pogoda.utils.extensions.getMainActivity
import pl.obsalix.rodo.RodoConnector

class SplashFragment : BaseNavigationFragment<ViewState, ViewEffect>(
    R.layout.fragment_splash
), LocationUpdateListener {
    override val viewModel: SplashViewModel by viewModels()
    /**
     * SplashAnimationListener reads this on every frame; while it is true the 0.4 to 0.8 loop
     * stops, so the animation can run past 80%.
     */
    var animationPaused = false
    private var settingsDialog: AlertDialog? = null
    var localizationDialog: AlertDialog? = null
    /**
     * Holds the coroutine that shows the delay alert after 8 seconds, so UpdateWidgets can cancel
     * it before the dialog ever appears.
     */
    private var localizationJob: Job? = null

    /**
     * Whatever the result, it closes any open service-error dialog and continues into the app.
     */
    private val settingsLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            settingsDialog?.dismiss()
            viewModel.process(LocalizationEvent.ProceedToApp)
        }

    /**
     * Resolves location settings. On RESULT_OK the settings check runs again with the same
     * launcher, so it repeats until it passes or the user cancels; result codes other than OK and
     * CANCELED are ignored.
     */
    private val locationSettingsLauncher: ActivityResultLauncher<IntentSenderRequest> =
        registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) { result ->
            when (result.resultCode) {
                RESULT_OK -> {
                    // The lambda can use locationSettingsLauncher inside its own initializer
                    // because it only runs later, after the property has been assigned.
                    LocationUpdates.checkLocationSettings(getLocationHelper(), true, locationSettingsLauncher)
                }

                RESULT_CANCELED -> viewModel.process(LocalizationEvent.ProceedToApp)
            }
        }

    private val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            viewModel.process(LocalizationEvent.LocalizationRetry)
        }

    /**
     * The permission grant is passed straight on as the boolean argument of checkLocationSettings;
     * the two branches differ only in that flag.
     */
    private val notificationLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            when (granted) {
                true -> LocationUpdates.checkLocationSettings(
                    getLocationHelper(), true, locationSettingsLauncher
                )

                false -> LocationUpdates.checkLocationSettings(
                    getLocationHelper(), false, locationSettingsLauncher
                )
            }
        }

    /**
     * Once the consent screen returns, the activity is closed unless RodoConnector reports that
     * consent was accepted.
     */
    private val rodoLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            when (RodoConnector.hasAcceptedConsent().not()) {
                true -> requireActivity().finish()
                false -> viewModel.process(LocalizationEvent.ProceedToApp)
            }
        }

    override val configuration: Configuration =
        Configuration(false, false, R.color.splashSystemBarsColor)

    override fun render(viewState: ViewState) {
        when (viewState.serviceState) {
            ServiceState.ServiceAvailable -> {
                animationPaused = false
                lottieSplash.apply {
                    addLottieOnCompositionLoadedListener(LottiePlayListener(this, 0))
                    // Keeps the progress between 0.4 and 0.8: at a progress of 0.81 the next
                    // update moves it back to 0.4.
                    addAnimatorUpdateListener(SplashAnimationListener(this, this@SplashFragment))
                    addAnimatorListener(SplashAnimationListener2(this, this@SplashFragment))
                }
            }

            ServiceState.ServiceUnavailable -> {
                // Stops the rewinding so the looping animation can play through to its end.
                animationPaused = true
            }
        }
    }

    override fun handleViewEffect(effect: ViewEffect) {
        when (effect) {

            is ViewEffect.Navigate -> findNavController().navigate(effect.navDirections)

            ViewEffect.NavigateBack -> getMainActivity().refreshBottomNav()

            // Registers this fragment as a location client, so the onLocation callbacks below
            // start firing. Both launchers are passed so LocationUpdates can ask for permission
            // and resolve settings.
            ViewEffect.RequestLocation -> LocationUpdates.addClient(
                getLocationHelper(), this, notificationLauncher, locationSettingsLauncher
            )

            is ViewEffect.LocationRequestError -> {
                val err = ErrorMessages.getErrorMessage(requireContext(), effect.cause)
                getString(R.string.splash_fetch_place_by_localization_error, err).let {
                    getMainActivity().showSnackbar(it).show()
                }
            }

            // Despite the name, this effect always runs a WebView check first. If a WebView can be
            // built, the consent screen is shown when needed; if not, a dialog that cannot be
            // dismissed offers only closing the app.
            ViewEffect.WebViewNotInstalled -> {
                // Creating a WebView fails when no WebView implementation is available.
                val isInstalled = try {
                    WebView(requireContext())
                    true
                } catch (ignored: Exception) {
                    false
                }

                if (isInstalled) {
                    val launched =
                        RodoConnector.launchConsentIfNeeded(requireActivity(), rodoLauncher)

                    // When no consent screen is launched, rodoLauncher never calls back, so the
                    // app has to be entered here directly.
                    if (launched) {
                        AppLogger.logInfo("Rodo screen show on Splash Fragment.")
                        ScreenTracker.trackScreen(
                            screen = AppScreen.RODO, context = requireContext()
                        )
                    } else {
                        viewModel.process(LocalizationEvent.ProceedToApp)
                    }
                } else {
                    val builder = MaterialAlertDialogBuilder(requireActivity()).apply {
                        setMessage(getString(R.string.splash_web_view_not_installed))
                        setCancelable(false)
                        setNegativeButton(R.string.splash_alert_close) { _, _ ->
                            requireActivity().finish()
                        }
                    }

                    builder.create().show()
                }
            }

            is ViewEffect.ServiceLoadingError -> {
                AppLogger.logError(effect.cause)
                val builder = MaterialAlertDialogBuilder(requireActivity()).apply {
                    val errAlert = ErrorMessages.getErrorMessage(requireContext(), effect.cause)
                    setMessage(getString(R.string.splash_init_data_error, errAlert))
                    setCancelable(false)
                    setPositiveButton(R.string.splash_alert_retry) { _, _ ->
                        PogodaService.install()
                        viewModel.process(LocalizationEvent.ProceedToApp)
                    }
                    setNegativeButton(R.string.splash_alert_close) { _, _ ->
                        requireActivity().finish()
                    }
                }
                settingsDialog = builder.create()
                settingsDialog?.show()
            }

            // The pending delay job is cancelled first so that the localization alert cannot pop
            // up after this point. Then the widgets whose ids come from PogodaService get an
            // update broadcast.
            ViewEffect.UpdateWidgets -> {
                localizationJob?.cancel()
                localizationDialog?.dismiss()
                requireContext().apply {
                    val appWidgetProvider = PogodaService.getWidgetIds()
                    val pogodaIntent = Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).apply {
                        putExtra("FORCE_TO_UPDATE_LOCATION", false)
                        putExtra("pogoda.widget.refresh", true)
                        putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetProvider)
                        // Implicit broadcasts don't reach manifest-declared providers on API 26+.
                        setPackage(packageName)
                    }
                    sendBroadcast(pogodaIntent)
                }
            }
        }
    }

    /**
     * The location may be null; it is passed on with no error either way.
     */
    override fun onLocationObtained(location: Location?) {
        viewModel.process(
            LocalizationEvent.LocalizationFinish(location = location, error = null)
        )
    }

    /**
     * This does not end localization; it only schedules the delay alert while the request keeps
     * running.
     */
    override fun onLocationUnavailable() {
        showLocalizationDelayAlert()
    }

    /**
     * A snackbar is shown first, then localization ends with the error and no location.
     */
    override fun onLocationError(error: LocationError?) {
        getString(R.string.splash_fetch_localization_error).let {
            getMainActivity().showSnackbar(it).show()
        }

        viewModel.process(
            LocalizationEvent.LocalizationFinish(location = null, error = error)
        )
    }

    /**
     * Stops the animation and unregisters this listener, so that location callbacks do not reach a
     * fragment without a view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        lottieSplash.cancelAnimation()
        LocationUpdates.stopClientUpdates(getLocationHelper(), this)
    }

    /**
     * The job runs in the view lifecycle scope, so destroying the view cancels it. After 8000 ms,
     * meaning 8 seconds, it shows a dialog that cannot be dismissed: Wait sends ProceedToApp and
     * Skip sends LocalizationSkip.
     */
    @Suppress("MagicNumber")
    internal fun showLocalizationDelayAlert() {
        localizationJob = viewLifecycleOwner.lifecycleScope.launch {
            delay(8000)

            val builder = MaterialAlertDialogBuilder(requireActivity()).apply {
                setMessage(getString(R.string.splash_init_localization_to_long))
                setCancelable(false)
                setPositiveButton(R.string.splash_alert_wait) { _, _ ->
                    viewModel.process(LocalizationEvent.ProceedToApp)
                }
                setNegativeButton(R.string.splash_alert_skip) { _, _ ->
                    viewModel.process(LocalizationEvent.LocalizationSkip)
                }
            }

            localizationDialog = builder.create()
            localizationDialog?.show()
        }
    }
}
