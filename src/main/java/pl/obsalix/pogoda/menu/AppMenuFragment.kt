/*
 * Shows the app menu as a RecyclerView list and turns one-off view-model effects into navigation,
 * links, a share chooser, settings screens, widget actions and snackbars. State from MenuViewModel
 * arrives through render, which diffs the new item list against the adapter's current one, while
 * MenuEffect values arrive through handleViewEffect. The fragment is also the
 * LocationUpdateListener: location callbacks show or dismiss dialogs through the location helper,
 * and a resolved location goes back to the view model as a MenuClick event. Four activity-result
 * launchers chain the location permission and location-settings flow, each re-entering the shared
 * extension helpers when its result comes back.
 */
package pl.obsalix.pogoda.menu

import app.analytics.AppScreen
import app.analytics.ScreenTracker
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.location.Location
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import common.CollectionUtils
import kotlinx.android.synthetic.main.fragment_app_menu.recyclerView
import logging.AppLogger
import market.MarketUtils
import navigation.BaseNavigationFragment
import pl.obsalix.backend.PogodaService
import pl.obsalix.pogoda.R
import pl.obsalix.pogoda.location.LocationError
import pl.obsalix.pogoda.location.LocationUpdateListener
import pl.obsalix.pogoda.location.stopClientUpdates
import pl.obsalix.pogoda.utils.extensions.getLocationHelper
import pl.obsalix.pogoda.utils.extensions.getMainActivity
import pl.obsalix.pogoda.utils.extensions.checkLocationPermission
import pl.obsalix.pogoda.utils.extensions.handleLocationSettingResult
import pl.obsalix.pogoda.utils.extensions.requestLocationPermission
import pl.obsalix.rodo.ConsentParams
import pl.obsalix.rodo.RodoConnector
import utils.createWidgetsUnsupportedDialog
import utils.openLink

class AppMenuFragment : BaseNavigationFragment<ViewState, MenuEffect>(R.layout.fragment_app_menu), LocationUpdateListener {

    override val configuration = BaseNavigationFragment.Configuration(false, false)

    /**
     * Launchers are registered in property initializers because registerForActivityResult must be
     * called before the fragment is created; the callbacks may name launchers declared further
     * down, since they only run later. Returning from this launcher's activity re-runs the
     * permission check, which receives intentSenderLauncher for the location-settings resolution.
     */
    val settingsLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            checkLocationPermission(intentSenderLauncher)
        }

    /**
     * Receives the result of the location-settings resolution; the helper is given
     * settingsLauncher, whose result re-checks the permission, so the flow can loop back.
     */
    val intentSenderLauncher: ActivityResultLauncher<IntentSenderRequest> =
        registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) { result ->
            handleLocationSettingResult(result, settingsLauncher)
        }

    /**
     * This is the launcher passed to requestLocationPermission, and its result likewise re-checks
     * the permission.
     */
    val startActivityLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            checkLocationPermission(intentSenderLauncher)
        }

    /**
     * The grant flag goes to requestLocationPermission together with the two launchers it can use
     * to continue the flow.
     */
    val permissionLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(
            ActivityResultContracts.RequestPermission()
        ) { isGranted: Boolean ->
            requestLocationPermission(isGranted, startActivityLauncher, intentSenderLauncher)
        }

    /**
     * Created once per fragment instance and kept across view recreation, which is why
     * onDestroyView detaches it from the RecyclerView; the three callback objects all receive this
     * fragment.
     */
    private val menuAdapterLazy: AppMenuAdapter by lazy {
        AppMenuAdapter(
            OpenLocalizeMeAction(this),
            MenuClickHandler(this),
            FavouritesMenuCallbacks(this)
        )
    }

    override val viewModel: MenuViewModel by viewModels()

    /**
     * Clearing the adapter drops the RecyclerView's reference to the long-lived adapter when the
     * view goes away, and updates registered with this listener are stopped so no location
     * callback reaches a fragment without a view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        recyclerView.adapter = null
        getLocationHelper().stopClientUpdates(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = menuAdapterLazy
        }
        // Runs on every view creation, so coming back to the menu from the back stack is tracked
        // again.
        ScreenTracker.trackScreen(AppScreen.MENU, requireContext())
    }

    override fun render(viewState: ViewState) {
        menuAdapterLazy.apply {
            // The diff must be computed before items is replaced, because the callback compares
            // the adapter's current list with the new one; items is then set before dispatching so
            // the adapter's counts match the notifications. With old [A, B] and new [A, C], where
            // B and C are different items, the result is a removal and an insertion at position 1
            // rather than a full refresh.
            val diffCallback = AppMenuAdapter.MenuItemDiffCallback(items, viewState.items)
            val getListAdapter = DiffUtil.calculateDiff(diffCallback)
            items = viewState.items
            getListAdapter.dispatchUpdatesTo(this)
        }
    }

    override fun handleViewEffect(viewEffect: MenuEffect) {
        when (viewEffect) {
            MenuEffect.RefreshEffect -> {
                findNavController().popBackStack()
            }
            is MenuEffect.Navigate -> {
                findNavController().navigate(viewEffect.resId)
            }
            // Opens the store page built from appMarketId and records the rating screen.
            MenuEffect.ExitEffect -> {
                ScreenTracker.trackScreen(AppScreen.RATE, requireContext())
                openLink(
                    requireActivity(),
                    MarketUtils.getMarketUrl(requireContext(), getString(R.string.appMarketId))
                )
            }
            // Builds a plain-text share intent whose message holds the app name and store link,
            // with the same title used for title and subject, and shows it in a chooser.
            MenuEffect.ResetEffect -> {
                ScreenTracker.trackScreen(AppScreen.RECOMMEND, requireContext())
                val context = requireContext()
                val appName = context.resources.getString(R.string.app_name)
                val appTitle = context.resources.getString(R.string.shareAppTitle)
                val appUrl = MarketUtils.getMarketUrl(context, context.getString(R.string.appMarketId))
                val message = context.resources.getString(R.string.shareAppMsg, appName, appUrl)
                val intent = Intent(Intent.ACTION_SEND).apply {
                    type = "text/plain"
                    putExtra(Intent.EXTRA_TEXT, message)
                    putExtra(Intent.EXTRA_TITLE, appTitle)
                    putExtra(Intent.EXTRA_SUBJECT, appTitle)
                }
                // Any exception from starting the chooser is logged and its message shown in a
                // short toast, so the menu stays open instead of crashing.
                try {
                    ContextCompat.startActivity(
                        context,
                        Intent.createChooser(
                            intent,
                            context.resources.getString(R.string.shareTitle)
                        ),
                        null
                    )
                } catch (ex: Exception) {
                    AppLogger.logger.e(ex, "App sharing failed")
                    Toast.makeText(
                        context,
                        context.resources.getString(R.string.shareError, ex.message),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
            MenuEffect.DismissEffect -> {
                ScreenTracker.trackScreen(AppScreen.REGULATIONS, requireContext())
                openLink(
                    requireActivity(),
                    "https://privacy.example/regulamin" + ConsentParams.buildLanguageParam()
                )
            }
            // activity is null when the fragment is detached, and then nothing opens; otherwise
            // consent settings open with the app's open transition.
            MenuEffect.ReviewEffect -> {
                ScreenTracker.trackScreen(AppScreen.PRIVACY_POLICY, requireContext())
                activity?.let {
                    RodoConnector.openSettings(it)
                    it.overridePendingTransition(R.anim.open_enter, R.anim.open_exit)
                }
            }
            // Opens the system app-details screen for this package, where its permissions can be
            // changed.
            MenuEffect.SyncEffect -> {
                ScreenTracker.trackScreen(AppScreen.APP_PERMISSIONS, requireContext())
                context?.let {
                    it.startActivity(Intent().apply {
                        action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                        data = Uri.fromParts("package", requireActivity().packageName, null)
                    })
                }
            }
            MenuEffect.LogoutEffect ->
                openLink(requireActivity(), getString(R.string.accu_weather_site_url))

            MenuEffect.OpenEffect ->
                openLink(requireActivity(), getString(R.string.airly_site_url))

            is MenuEffect.ShowToast -> {
                getMainActivity().showSnackbar(resources.getString(viewEffect.resId)).show()
            }

            MenuEffect.HideEffect -> {
                getLocationHelper().showFailedDialog()
            }

            // The widget settings screen is used only when every check passes: API 26 or newer,
            // the widget manager reports pin support, both named system properties are empty and
            // the manufacturer is not the excluded one. Any other device gets the unsupported
            // dialog instead.
            MenuEffect.ReloadEffect -> {
                val appWidgetManager = requireContext().getSystemService(AppWidgetManager::class.java)!!
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    && appWidgetManager.isRequestPinAppWidgetSupported
                    && TextUtils.isEmpty(CollectionUtils.getSystemProperty("ro.miui.ui.version.name"))
                    && TextUtils.isEmpty(CollectionUtils.getSystemProperty("ro.vendor.lge.lguiversion"))
                    && Build.MANUFACTURER.uppercase() != "SONY"
                ) {
                    findNavController().navigate(R.id.action_global_widgetSettingsFragment)
                } else {
                    createWidgetsUnsupportedDialog(requireActivity()).show()
                }
            }
            MenuEffect.CloseEffect -> {
                // The update broadcast asks for a refresh of every widget id from PogodaService,
                // with location refresh turned off, and the menu then closes.
                requireContext().sendBroadcast(
                    Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).apply {
                        putExtra("FORCE_TO_UPDATE_LOCATION", false)
                        putExtra("pogoda.widget.refresh", true)
                        putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, PogodaService.getWidgetIds())
                        // Implicit broadcasts don't reach manifest-declared providers on API 26+.
                        setPackage(requireContext().packageName)
                    }
                )
                findNavController().popBackStack()
            }
        }
    }

    /**
     * Dismisses the fetching dialog if one is showing and hands the location to the view model as
     * a LocationResolved event.
     */
    override fun onLocationObtained(location: Location?) {
        val locationHelper = getLocationHelper()
        AppLogger.logger.info("Hide location picker fetching dialog")
        // dialog may be null when no dialog is showing; the safe call skips dismiss then.
        locationHelper.dialog?.dismiss()
        viewModel.handleEvent(MenuClick.LocationResolved(location!!))
    }

    override fun onLocationUnavailable() {
        getLocationHelper().let {
            // The callback passed to the fetching dialog stops client updates for this listener.
            it.showFetchingDialog { it.stopClientUpdates(this) }
        }
    }

    override fun onLocationError(error: LocationError?) {
        // Posting to the view's message queue runs the failure dialog later on the UI thread,
        // after the current work, whichever thread reported the error.
        requireView().post { getLocationHelper().showFailedDialog() }
    }
}
