/*
 * The activity hosts the app's main screen: it applies a chosen language to its base context,
 * builds the toolbar, bottom navigation and bottom sheet, and sends Back presses through one
 * callback. Startup runs from onCreate into initNavigation (fresh start) or onRestoreInstanceState
 * (recreation), then into notifyAppReady, which sets isAppReady in a posted runnable and then lets
 * handleNewIntent process the launching intent once. The isIntentHandled flag survives recreation
 * in the saved bundle. In onResume, once the app is ready, a location client is added if
 * localization is on; each location fix is resolved to a place and may replace the current one and
 * refresh widgets. Lifecycle methods also drive in-app updates and analytics start and stop.
 */
package pl.obsalix.pogoda

import android.app.Dialog
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.os.LocaleList
import android.os.Parcelable
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavController
import navigation.BaseNavigationFragment
import navigation.BottomNavTab
import navigation.NavigationVisibilityListener
import com.google.android.material.snackbar.Snackbar
import dialogs.StyledDialogBuilder as PogodaDialogBuilder
import dynamiclink.DynamicLinkCallback
import dynamiclink.DynamicLinkData2
import dynamiclink.DynamicLinkProvider
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import locale.Language
import logging.AppLogger
import java.time.Duration
import java.time.LocalDateTime
import java.util.Locale
import java.util.concurrent.TimeUnit
import pl.obsalix.backend.AppPreferences
import pl.obsalix.backend.PogodaService
import pl.obsalix.msb.analytics.AnalyticsManager
import pl.obsalix.msb.inappupdate.InAppUpdateManager
import pl.obsalix.pogoda.fullscreen.FullscreenContainerView
import pl.obsalix.pogoda.location.LocationError
import pl.obsalix.pogoda.location.LocationHelper
import pl.obsalix.pogoda.location.LocationHelperProvider
import pl.obsalix.pogoda.location.LocationUpdateListener
import pl.obsalix.pogoda.location.LocationUpdates
import pl.obsalix.pogoda.navigation.PogodaBottomNavigation
import pl.obsalix.pogoda.navigation.sheet.ActionEmptyRootSheetFragmentToDailyWeatherFragment
import pl.obsalix.pogoda.navigation.sheet.SheetLayout
import pl.obsalix.pogoda.navigation.sheet.SheetView
import pl.obsalix.pogoda.notification.fcm.NotificationEventValues
import pl.obsalix.pogoda.search.picker.LocationPickerFragmentArgs
import pl.obsalix.pogoda.splash.SplashFragment
import pl.obsalix.pogoda.toolbar.PogodaAppToolbarFragment
import pl.obsalix.pogoda.utils.extensions.getParcelableCompat
import pl.obsalix.rodo.RodoConnector
import startup.StartupInitializer
import app.tracking.AnalyticsTracker
import app.analytics.AnalyticsEvent
import app.analytics.ScreenTracker
import app.icons.LanguageChangeNotifier
import app.icons.LoadingStateOwner
import app.icons.OldDataSnackbar.ErrorMessages
import utils.createWidgetsUnsupportedDialog
import utils.findTopFragment
import utils.openLink

/**
 * Serves as the LocationHelperProvider (locationHelper), the LoadingStateOwner (loadingState
 * backed by isDataLoaded) and the LocationUpdateListener whose three callbacks receive fixes,
 * unavailability and errors.
 */
class MainActivity : AppCompatActivity(), LocationHelperProvider, LoadingStateOwner,
    LocationUpdateListener {
    /**
     * Assigned in onCreate before initNavigation runs, because the observer in initNavigation adds
     * it as a destination-changed listener to every published NavController.
     */
    private lateinit var appNavigator: NavigationVisibilityListener
    /**
     * Becomes true only in the dynamic link onSuccess callback and is reset by onNewIntent; it is
     * saved in onSaveInstanceState so a recreated activity does not handle the same intent twice.
     */
    private var isIntentHandled = false
    /**
     * Set to true only inside the runnable that notifyAppReady posts, and never set back to false;
     * it gates both handleNewIntent and the location refresh in onResume.
     */
    private var isAppReady: Boolean = false
    /**
     * Holds the latest place lookup so that a newer fix cancels it and only the newest location's
     * result is applied.
     */
    private var locationJob: Job? = null
    private val locationProvider by lazy { LocationHelper(this) }
    /**
     * Holds the first locale of the context handed to attachBaseContext, read before any language
     * override; onConfigurationChanged compares against it.
     */
    lateinit var currentConfigLocale: Locale
    /**
     * Starts false and takes the value passed to the StartupInitializer callback; the loadingState
     * override below exposes this same object.
     */
    private val isDataLoaded = MutableLiveData<Boolean>().apply { value = false }
    /**
     * Stays null until onCreate builds the manager, so other lifecycle methods reach it only
     * through ?. calls.
     */
    private var inAppUpdateManager: InAppUpdateManager? = null

    var navigationListener: BaseNavigationFragment<*, *>? = null

    override val loadingState: MutableLiveData<Boolean> get() = isDataLoaded

    /**
     * Stays null until initNavigation stores the LiveData returned by setupWithNavController. The
     * callers that use !! require that initNavigation has run and that a controller value has been
     * published.
     */
    var navControllerLiveData: MutableLiveData<NavController>? = null
    /**
     * Assigned at the end of onCreate; initNavigation reads it only inside a runnable posted to
     * the main thread, which runs after onCreate has finished.
     */
    private lateinit var backCallback: OnBackPressedCallback

    /**
     * Registered as a field initializer, so registration happens before the activity starts, as
     * registerForActivityResult requires. The callback passes the launcher itself back so a new
     * settings resolution can be started.
     */
    private val locationSettingsLauncher: ActivityResultLauncher<IntentSenderRequest> =
        registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) { result ->
            // A resolved settings dialog checks the settings again; a refusal fails the request.
            LocationUpdates.checkLocationSettings(
                locationProvider,
                result.resultCode == RESULT_OK,
                locationSettingsLauncher
            )
        }

    private val firstPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { }

    /**
     * Chains the grant result into the settings check, so the flow runs permission prompt, then
     * location-settings check, then settings dialog.
     */
    private val locationPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            LocationUpdates.checkLocationSettings(locationProvider, isGranted, locationSettingsLauncher)
        }
    /**
     * Maps view ids to views that have already been looked up; entries are never removed.
     */
    private val viewCache = mutableMapOf<Int, View>()
    fun findCachedView(id: Int): View? {
        // The non-local return exits before getOrPut stores anything, so a missing view is not
        // cached. For example, a lookup that returns null because the view is not yet inflated
        // will search the hierarchy again on the next call.
        return viewCache.getOrPut(id) { findViewById<View>(id) ?: return null }
    }

    /**
     * Runs before onCreate, so resources loaded later already use the app language. When
     * PogodaService.language equals the default code the context is left unchanged. Otherwise a
     * Locale built from that code becomes the process default LocaleList and is placed in the
     * configuration.
     */
    override fun attachBaseContext(newBase: Context) {
        currentConfigLocale = newBase.resources.configuration.locales.get(0)
        var localizedBase = newBase

        if (PogodaService.language != Language.DEFAULT.localeCode) {
            val resources = newBase.resources
            val configuration = resources.configuration
            val customLocale = Locale(PogodaService.language)
            val localeList = LocaleList(customLocale)
            LocaleList.setDefault(localeList)
            configuration.setLocales(localeList)
            // On API 25 and higher a new configuration context replaces the base; on older
            // versions the existing resources are updated in place instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                localizedBase = newBase.createConfigurationContext(configuration)
            } else {
                @Suppress("DEPRECATION")
                resources.updateConfiguration(configuration, resources.displayMetrics)
            }
        }
        // The possibly localized base is wrapped in a ContextWrapper before it is attached.
        super.attachBaseContext(ContextWrapper(localizedBase))
    }

    override val locationHelper: LocationHelper
        get() = locationProvider

    override fun onSupportNavigateUp(): Boolean {
        // Returns false while no controller has been published yet.
        return navControllerLiveData?.value?.navigateUp() ?: false
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // A snackbar is offered only when the app follows the system language, since a custom
        // language hides the system change anyway. currentConfigLocale is not updated here, so
        // every later change is compared with the locale captured at attach.
        if (currentConfigLocale != newConfig.locales.get(0)) {
            if (PogodaService.language == Language.DEFAULT.localeCode) {
                val snackbarContainer: CoordinatorLayout = findCachedView(R.id.snackbarContainer) as CoordinatorLayout
                LanguageChangeNotifier(snackbarContainer, this).showSnackbar()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Portrait orientation is requested before super.onCreate.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        super.onCreate(savedInstanceState)
        PogodaService.onAppStarted()
        // The layout must be set before any findCachedView call, because views looked up earlier
        // would return null.
        setContentView(R.layout.activity_main)

        // Every update event goes to AnalyticsTracker. It is also logged to AnalyticsManager, but
        // only after consent, under a name that joins the three parts with underscores: name "a",
        // extra "b" and type "c" become "a_b_c".
        val updateManager =
            InAppUpdateManager(this, findCachedView(R.id.snackbarView)!!) { name, extra, type ->
                AnalyticsTracker.event(name, extra, type)
                if (RodoConnector.hasAcceptedConsent()) {
                    AnalyticsManager.getInstance(this@MainActivity).logEvent("${name}_${extra}_$type", null)
                }
            }
        inAppUpdateManager = updateManager
        // Registers the install-state listener.
        updateManager.updateHandler.checkForUpdate()

        // Built from the toolbar container and the bottom navigation view before initNavigation
        // can attach it to a controller.
        appNavigator = NavigationVisibilityListener(
            findCachedView(R.id.appToolbar) as FragmentContainerView,
            findCachedView(R.id.bottomNav) as PogodaBottomNavigation,
            this
        )

        val appState = AnalyticsTracker.appState
        // The instance's hash code is stored as the created instance; onPause and onResume pass
        // the same value to stop and start, so the app state can tell activity instances apart.
        val hashCode = hashCode()
        AppLogger.log("create: %s", hashCode)
        appState.createdHashCode = hashCode

        if (savedInstanceState != null) {
            // A restored flag stops a recreated activity from handling an intent it already
            // processed.
            isIntentHandled = savedInstanceState.getBoolean(HAS_HANDLED_INTENT)
        }

        if (savedInstanceState == null) {
            // On a fresh start navigation is built here. On recreation the restored fragments are
            // detached, and initNavigation runs later from onRestoreInstanceState, where the
            // toolbar fragment is attached again.
            initNavigation()
        } else {
            val fragments = supportFragmentManager.fragments
            if (fragments.isNotEmpty()) {
                supportFragmentManager.let {
                    val ft = it.beginTransaction()
                    for (fragment: Fragment in fragments) {
                        ft.detach(fragment)
                    }
                    ft.commit()
                }
            }
        }

        // The StartupInitializer result is written into isDataLoaded, which observers of
        // loadingState see.
        StartupInitializer.initialize(this) { isInitialized ->
            isDataLoaded.value = isInitialized
        }

        // Reports "D<days since first launch>" at most once a day.
        if (AppPreferences.firstAppRunTime == 0L) {
            // A first-run time of zero marks the first launch: both timestamps get the same
            // current time and D0 is sent.
            AppPreferences.firstAppRunTime = System.currentTimeMillis()
            AppPreferences.lastAppRunTime = System.currentTimeMillis()
            ScreenTracker.sendAppsFlyerEvent(this, "D0")
        } else if (System.currentTimeMillis() - AppPreferences.lastAppRunTime > Duration.ofDays(1).toMillis()) {
            // The day count is truncated. For example, with the first run 3.5 days ago and the
            // last report 2 days ago, this sends D3. lastAppRunTime changes only when an event is
            // sent.
            val days = TimeUnit.DAYS.convert(
                System.currentTimeMillis() - AppPreferences.firstAppRunTime,
                TimeUnit.MILLISECONDS
            )
            AppPreferences.lastAppRunTime = System.currentTimeMillis()
            ScreenTracker.sendAppsFlyerEvent(this, "D$days")
        }

        inAppUpdateManager?.let {
            // Passes the configured flexible and immediate day thresholds to the update handler.
            it.updateHandler.setDaysThresholds(it.config.flexibleUpdateDaysValue, it.config.immediateUpdateDaysValue)
        }
        // Back is handled in order. On the splash screen it finishes the whole task with
        // finishAffinity. Otherwise it closes fullscreen content, then a sheet whose animating
        // flag is set. Only when none of these apply does the press go on to other callbacks.
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                val topFragment = findTopFragment(supportFragmentManager)
                if (topFragment is SplashFragment) {
                    finishAffinity()
                    return
                }
                val fullscreenContainer =
                    findCachedView(R.id.fullscreenContainer) as FullscreenContainerView
                if (fullscreenContainer.isFullscreen) {
                    fullscreenContainer.hideFullscreen(this@MainActivity)
                    return
                }
                val sheetLayout = findCachedView(R.id.sheetLayout) as SheetLayout
                val sheetView = sheetLayout.findCachedView(R.id.sheetView) as SheetView
                if (sheetView.animating) {
                    sheetLayout.closeSheet()
                } else {
                    // Without disabling, onBackPressed would dispatch straight back to this
                    // enabled callback and recurse.
                    isEnabled = false
                    onBackPressedDispatcher.onBackPressed()
                    // Enabled again, so the next Back still closes fullscreen or an open sheet.
                    isEnabled = true
                }
            }
        }

        onBackPressedDispatcher.addCallback(this, callback)
        backCallback = callback
    }

    /**
     * Resetting the flag and replacing the intent lets handleNewIntent read the new extras. If the
     * app is not ready yet, the posted runnable in notifyAppReady handles the intent later.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        isIntentHandled = false
        setIntent(intent)
        handleNewIntent()
    }

    override fun onPause() {
        super.onPause()
        // Ends the tracking period for this instance's hash code, which onResume started.
        AnalyticsTracker.appState.stop(hashCode())
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // Completes the recreation path that onCreate left out, after fragments have been restored
        // and detached.
        initNavigation()
    }

    override fun onResume() {
        super.onResume()
        AnalyticsTracker.appState.start(hashCode())
        // Lets the update handler pick up an update flow that was left pending.
        inAppUpdateManager?.updateHandler?.resumeUpdate()
        // The block runs only when isAppReady is true. A lastLocationUpdateTime of 0, as onStop
        // can set, makes the elapsed time the full epoch time, so the interval check passes.
        isAppReady.takeIf { it }?.run {
            if (AppPreferences.useLocalization &&
                System.currentTimeMillis() - PogodaService.lastLocationUpdateTime >= PogodaService.locationUpdateInterval
            ) {
                LocationUpdates.addClient(
                    locationProvider, this@MainActivity, locationPermissionLauncher,
                    locationSettingsLauncher
                )
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stores the flag under HAS_HANDLED_INTENT for the onCreate restore.
        outState.putBoolean(HAS_HANDLED_INTENT, isIntentHandled)
    }

    override fun onStop() {
        super.onStop()
        // Asks the update handler to finish a downloaded update when the activity stops.
        inAppUpdateManager?.updateHandler?.completeUpdate()
        // The time is cleared only when stopClientUpdates returns true.
        if (LocationUpdates.stopClientUpdates(locationProvider, this)) {
            // Forces a location refresh on the next resume
            PogodaService.lastLocationUpdateTime = 0L
        }
    }

    /**
     * Null fixes are ignored. The lookup runs in lifecycleScope, so it is cancelled with the
     * activity, and fold splits it into a success branch and an error branch. A place equal to the
     * current one changes nothing.
     */
    override fun onLocationObtained(location: Location?) {
        if (location == null) return
        locationJob?.cancel()
        locationJob = lifecycleScope.launch {
            PogodaService.fetchPlaceByLocation(location).fold(
                { place ->
                    if (PogodaService.getCurrentPlace() != place) {
                        // With autoUpdatePlace the place is replaced directly; otherwise a yes/no
                        // dialog asks first.
                        if (PogodaService.autoUpdatePlace) {
                            PogodaService.updatePlace(place, location)
                        } else {
                            // The dialog is declared before the builder so the negative-button
                            // lambda can capture it; it is assigned once create() returns.
                            var dialog: Dialog? = null
                            val builder = PogodaDialogBuilder(this@MainActivity)
                            builder.setMessage(R.string.main_activity_auto_localization_update)
                            builder.setPositiveButton(R.string.yes) { _, _ ->
                                PogodaService.updatePlace(place, location)
                            }
                            builder.setNegativeButton(R.string.no) { _, _ -> dialog?.dismiss() }
                            val createdDialog = builder.create()
                            dialog = createdDialog
                            createdDialog.show()
                        }
                        // The widget broadcast is sent as soon as the place differs, even before
                        // the user answers the dialog. setPackage limits it to this app's
                        // receivers, and it carries the widget ids and the refresh flag.
                        val widgetIds = PogodaService.getWidgetIds()
                        Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).apply {
                            putExtra("FORCE_TO_UPDATE_LOCATION", false)
                            putExtra("pogoda.widget.refresh", true)
                            putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetIds)
                            setPackage(packageName)
                        }.also { sendBroadcast(it) }
                    }
                },
                { error ->
                    AppLogger.exception(error)
                    // The error text from ErrorMessages is embedded into the localized message
                    // shown in the snackbar.
                    val errMsg = getString(
                        R.string.splash_fetch_place_by_localization_error,
                        ErrorMessages.getErrorMessage(this@MainActivity, error)
                    )
                    showSnackbar(errMsg).show()
                }
            )
        }
    }

    /**
     * Unavailable location is intentionally ignored here.
     */
    override fun onLocationUnavailable() {}

    /**
     * Every error shows the same snackbar; PERMISSION_DENIED additionally turns localization off
     * in PogodaService.
     */
    override fun onLocationError(error: LocationError?) {
        val errMsg = getString(R.string.splash_fetch_localization_error)
        showSnackbar(errMsg).apply {
            show()
        }
        if (error == LocationError.PERMISSION_DENIED) PogodaService.setLocalizationEnabled(false)
    }

    /**
     * Returns the snackbar without showing it, so callers can adjust it before calling show. It
     * requires the snackbarView id to exist.
     */
    fun showSnackbar(errMsg: String): Snackbar {
        val snackbar = Snackbar.make(
            findCachedView(R.id.snackbarView)!!,
            errMsg,
            Snackbar.LENGTH_SHORT
        )
        snackbar.setActionTextColor(getColor(R.color.fontWhite))
        snackbar.view.background =
            ContextCompat.getDrawable(applicationContext, R.drawable.bg_snackbar)
        return snackbar
    }

    fun refreshBottomNav() {
        val bottomNav = findCachedView(R.id.bottomNav) as PogodaBottomNavigation
        // Reselecting the current item refreshes its tab before readiness is signalled.
        bottomNav.selectItem(bottomNav.selectedItemId)
        notifyAppReady()
    }

    /**
     * If the sheet's controller is not at its graph's start destination, a sheet screen is still
     * present, so the sheet is shown again and its destination listener is added once more. The
     * readiness flag and intent handling are posted to the bottom navigation view so they run
     * after the work already queued on the main thread.
     */
    fun notifyAppReady() {
        AppLogger.info("onAppReady")
        val sheetLayout = (findCachedView(R.id.sheetLayout) as SheetLayout)
        (sheetLayout.findCachedView(R.id.sheetView) as SheetView).apply {
            if (navController.currentDestination?.id != navController.graph.startDestination) {
                sheetEvent = ScreenTracker.currentScreen
                animating = true
                // Inside apply, this.sheetLayout is the SheetView's own property, not the local
                // sheetLayout value.
                this.sheetLayout.visibility = View.VISIBLE
                navController.addOnDestinationChangedListener(navListener)
            }
        }
        (findCachedView(R.id.bottomNav) as PogodaBottomNavigation).post {
            isAppReady = true
            this@MainActivity.handleNewIntent()
        }
    }

    /**
     * The date reaches the sheet's daily weather action as LocalDateTime.toString text, in
     * ISO-8601 form.
     */
    fun showSheetForDate(selectedDateTime: LocalDateTime) {
        (findCachedView(R.id.sheetLayout) as SheetLayout).openSheet(
            ActionEmptyRootSheetFragmentToDailyWeatherFragment(selectedDateTime.toString())
        )
    }

    /**
     * The bundle is filled by hand with three keys; the args object only supplies focusSearchView.
     * It requires a published nav controller.
     */
    fun showLocalizationPicker(openWithSearchInputFocus: Boolean) {
        val navController = navControllerLiveData!!.value!!
        val args = LocationPickerFragmentArgs(focusSearchView = openWithSearchInputFocus)
        val bundle = Bundle()
        bundle.putBoolean("isWelcomeScope", false)
        bundle.putBoolean("focusSearchView", args.focusSearchView)
        bundle.putBoolean("returnResult", false)
        navController.navigate(R.id.action_global_pickLocationFragment, bundle)
    }

    fun handleNewIntent() {
        AppLogger.info("tryHandleNewIntent isAppReady = $isAppReady, isIntentHandled = $isIntentHandled")
        // This is equivalent to isAppReady && !isIntentHandled, so the body runs only after
        // readiness and at most once per intent.
        if (isAppReady.takeIf { it && !isIntentHandled } != null) {
            AppLogger.info("handleWaitingIntent")
            val action = intent.action
            // Widget launches are recognized by the "isIntentFromWidget" action and logged as
            // WIDGET_OPEN_APP.
            if (action == "isIntentFromWidget") {
                ScreenTracker.sendEvent(
                    AnalyticsEvent.WIDGET_OPEN_APP,
                    this
                )
            }

            val notificationEventValues = intent?.extras?.getParcelableCompat(
                "NOTIFICATION_EXTRAS_EVENT_VALUES", Parcelable::class.java
            )
            // The extra is read as a plain Parcelable, and a push-click event is sent only when it
            // is a NotificationEventValues.
            if (notificationEventValues is NotificationEventValues) {
                ScreenTracker.sendNotificationEvent(
                    this@MainActivity,
                    AnalyticsEvent.PUSH_CLICK_EVENT,
                    notificationEventValues
                )
            }
            // isIntentHandled is set only in onSuccess. After onError the intent stays unhandled,
            // so a later call with the same intent tries again.
            DynamicLinkProvider.handler.handleLink(
                this@MainActivity,
                intent,
                object : DynamicLinkCallback { override fun onSuccess(linkData: DynamicLinkData2?) {
                    val fcmConsoleLink = intent.getStringExtra("link")
                    AppLogger.debug("pendingDynamicLinkData = $linkData, fcmConsoleLink = $fcmConsoleLink")
                    // Dynamic link data takes priority; the "link" extra is opened only when there
                    // is no link data and the extra is not blank.
                    if (linkData != null) {
                        linkData.link?.let { url ->
                            val path = url.path
                            AppLogger.info("Url to handle $url")
                            // Paths must match exactly. "/weather/240h/" with a trailing slash
                            // falls to else and is logged as unknown.
                            val handled = when (path) {
                                "/weather/240h" -> {
                                    (findCachedView(R.id.bottomNav) as PogodaBottomNavigation).navigateToPage(
                                        BottomNavTab.H240,
                                        null
                                    )
                                    true
                                }

                                "/air_quality" -> {
                                    (findCachedView(R.id.sheetLayout) as SheetLayout).openSheet(
                                        ActionOnlyNavDirections(R.id.action_emptyRootSheetFragment_to_airQualityFragment)
                                    )
                                    true
                                }

                                "/settings/ads" -> {
                                    navControllerLiveData!!.value!!.navigate(
                                        R.id.action_global_turnOffAdsFragment,
                                        null
                                    )
                                    true
                                }

                                "/indicators" -> {
                                    (findCachedView(R.id.bottomNav) as PogodaBottomNavigation).navigateToPage(
                                        BottomNavTab.INDICATORS,
                                        null
                                    )
                                    true
                                }

                                "/settings/themes" -> {
                                    navControllerLiveData!!.value!!.navigate(
                                        R.id.action_global_themeSettingsFragment,
                                        null
                                    )
                                    true
                                }

                                "/settings/notifications" -> {
                                    navControllerLiveData!!.value!!.navigate(
                                        R.id.action_global_notificationSettingsFragment,
                                        null
                                    )
                                    true
                                }

                                "/weather/minutes" -> {
                                    (findCachedView(R.id.bottomNav) as PogodaBottomNavigation).navigateToPage(
                                        BottomNavTab.MINUTES,
                                        null
                                    )
                                    true
                                }

                                "/settings/widgets" -> {
                                    // Widget settings open only on API 26 and higher; older
                                    // versions show a dialog instead, and both cases count as
                                    // handled.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                        navControllerLiveData!!.value!!.navigate(
                                            R.id.action_global_widgetSettingsFragment,
                                            null
                                        )
                                    } else {
                                        createWidgetsUnsupportedDialog(this@MainActivity).show()
                                    }
                                    true
                                }

                                "/weather/45d" -> {
                                    (findCachedView(R.id.bottomNav) as PogodaBottomNavigation).navigateToPage(
                                        BottomNavTab.D45,
                                        null
                                    )
                                    true
                                }

                                else -> false
                            }
                            if (!handled) AppLogger.warn("Unknown path $url")
                        }
                    } else if (!fcmConsoleLink.isNullOrBlank()) {
                        openLink(this@MainActivity, fcmConsoleLink)
                    }
                    // The intent is marked handled even when the path was unknown or nothing was
                    // opened.
                    isIntentHandled = true
                }
                override fun onError(e: Exception) {
                    AppLogger.error(e, "DynamicLinksServicesBridge getDynamicLink")
                } }
            )
        }
    }

    private fun initNavigation() {
        // The splash is skipped only when the app is installed, a current place exists, and the
        // splash is either not required or disabled in config. For example: installed, place set,
        // isSplashRequired true but splashEnabled false means no splash.
        val shouldShowSplash =
            !(PogodaService.state.type == PogodaService.State.InstallState2.INSTALLED
                    && PogodaService.getCurrentPlace() != null
                    && (!AppPreferences.isSplashRequired() || !AppConfig.splashEnabled))
        val supportFragmentManager = supportFragmentManager
        supportFragmentManager.beginTransaction().apply {
            // After recreation the detached toolbar fragment is found and reused; otherwise one is
            // created by reflection, which needs a no-argument constructor.
            var toolbarFragment = supportFragmentManager.findFragmentById(R.id.appToolbar)
            if (toolbarFragment == null) {
                toolbarFragment = PogodaAppToolbarFragment::class.java.newInstance()
                add(R.id.appToolbar, toolbarFragment, null)
            }
            attach(toolbarFragment)
            commit()
        }
        (findCachedView(R.id.bottomNav) as PogodaBottomNavigation).setupWithNavController(
            supportFragmentManager,
            shouldShowSplash
        ).apply {
            // The observer is tied to the activity's lifecycle, and each newly published
            // controller gets the appNavigator listener.
            observe(this@MainActivity) { navController ->
                navController.addOnDestinationChangedListener(appNavigator)
                // A tab's host adds its own back callback once it is attached; this one goes back on
                // top after it, so Back closes an open sheet before it pops the tab's screen.
                (findCachedView(R.id.bottomNav) as PogodaBottomNavigation).post {
                    backCallback.remove()
                    onBackPressedDispatcher.addCallback(this@MainActivity, backCallback)
                }
            }
            navControllerLiveData = this
        }

        (findCachedView(R.id.sheetLayout) as SheetLayout).setup(supportFragmentManager)
        // Without the splash the app is ready at once. With the splash, the other caller of
        // notifyAppReady in this class is refreshBottomNav.
        if (!shouldShowSplash) notifyAppReady()
    }

    companion object {
        const val ACTIVITY_ID: Int = 0
        /**
         * Bundle key for isIntentHandled across recreation.
         */
        private const val HAS_HANDLED_INTENT = "isIntentHandled"
    }
}
