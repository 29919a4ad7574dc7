/*
 * Hosts the setup screen that a launcher opens when a home-screen widget is placed, and reports
 * back through the activity result. The widget id comes from the launching intent, and the
 * widget's provider component decides the widget type and theme passed to the configuration
 * fragment. That fragment can hand over to a location search fragment, which is hidden or shown in
 * the same container and returns its pick to the fragment's view model. The result stays cancelled
 * unless onSettingsChanged runs; that method broadcasts an update for this one widget, sets
 * RESULT_OK and finishes. Loading changes from StateEvents feed loadingState, and location
 * permission and resolution results go to LocationHelper.
 */
package pl.obsalix.pogoda.widget.configuration

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.location.Location
import android.os.Bundle
import android.widget.Toast
import androidx.activity.addCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import androidx.lifecycle.MutableLiveData
import com.google.android.material.snackbar.Snackbar
import androidx.activity.result.contract.ActivityResultContracts
import events.StateEvents
import events.StateListener
import logging.AppLogger
import place.Place
import pl.obsalix.backend.PogodaService
import pl.obsalix.backend.api.ApiCommunicationException
import pl.obsalix.backend.inmemorydb.widgets.WidgetTheme
import pl.obsalix.pogoda.R
import pl.obsalix.pogoda.location.LocationHelper
import pl.obsalix.pogoda.location.LocationHelperProvider
import pl.obsalix.pogoda.search.inner.LocationSearchFragment
import pl.obsalix.pogoda.widget.WidgetCurrentDataType
import pl.obsalix.pogoda.widget.WidgetType
import pl.obsalix.pogoda.widget.configuration.inner.ConfigurationReducer
import pl.obsalix.pogoda.widget.configuration.inner.WidgetConfigurationFragment2
import pl.obsalix.pogoda.widget.providers.WidgetProviderDays
import pl.obsalix.pogoda.widget.providers.WidgetProviderHours
import pl.obsalix.pogoda.widget.providers.WidgetProviderSmogBig
import pl.obsalix.pogoda.widget.providers.WidgetProviderSmogSmall
import app.widget.WidgetConfigurationData
import app.icons.LoadingStateOwner
import app.icons.OldDataSnackbar
import app.tracking.AnalyticsTracker

internal class WidgetConfigurationActivity : AppCompatActivity(),
    WidgetConfigurationFragment2.ConfigurationListener,
    LocationSearchFragment.SearchCallbacks,
    LocationHelperProvider,
    LoadingStateOwner {

    private lateinit var widgetConfigurationFragment: WidgetConfigurationFragment2
    private lateinit var locationPickerFragment: LocationSearchFragment

    /**
     * Read once on first use; a missing intent, missing extras or missing key all give
     * INVALID_APPWIDGET_ID, which onCreate treats as unsupported pinning.
     */
    private val appWidgetId: Int by lazy {
        intent?.extras?.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID) ?: AppWidgetManager.INVALID_APPWIDGET_ID
    }
    /**
     * getBoolean without a default yields false when the key is absent; the value is only passed
     * on in the update broadcast.
     */
    private val refreshFlag: Boolean by lazy {
        intent?.extras?.getBoolean("pogoda.widget.refresh") ?: false
    }
    private val appWidgetManager: AppWidgetManager by lazy {
        AppWidgetManager.getInstance(applicationContext)
    }

    private val locationProvider: LocationHelper by lazy { LocationHelper(activity = this) }
    override val locationHelper: LocationHelper
        get() = locationProvider

    /**
     * Starts at false, so observers see "not loading" until StateEvents reports a change.
     */
    override val loadingState: MutableLiveData<Boolean> = MutableLiveData<Boolean>().apply { value = false }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Set before any other work so every early exit, such as the invalid-id branch, Back or
        // onDismiss, returns a cancelled result carrying this widget's id.
        setResult(
            Activity.RESULT_CANCELED,
            Intent().apply {
                putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
            }
        )

        setContentView(R.layout.activity_widget_configuration)

        PogodaService.initialize()
        AppLogger.debug("create: %s", hashCode())
        AnalyticsTracker.appState.activityHashCode = hashCode()

        // Without a real id there is no widget to configure, so the activity shows a message and
        // closes with the cancelled result set above.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            Toast.makeText(applicationContext, R.string.widget_pinning_not_supported, Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        val widgetInfo = appWidgetManager.getAppWidgetInfo(appWidgetId)
        // Matches by ComponentName equality; a null widget info or any provider not listed here
        // falls back to SHORT.
        val widgetType = when (widgetInfo?.provider) {
            ComponentName(applicationContext, WidgetProviderHours::class.java) -> WidgetType.HOURS
            ComponentName(applicationContext, WidgetProviderDays::class.java) -> WidgetType.DAYS
            ComponentName(applicationContext, WidgetProviderSmogSmall::class.java) -> WidgetType.SMOG_SMALL
            ComponentName(applicationContext, WidgetProviderSmogBig::class.java) -> WidgetType.SMOG_BIG

            else -> WidgetType.SHORT
        }
        // The current-data type is always CLOCK here, and only pollution widget types start with
        // the COLORED theme.
        val widgetCurrentDataType = WidgetCurrentDataType.CLOCK
        val theme = if (WidgetType.isPollution(widgetType)) WidgetTheme.COLORED else WidgetTheme.DEFAULT

        widgetConfigurationFragment = WidgetConfigurationFragment2().apply {
            arguments = Bundle().apply {
                putInt("ARGS_WIDGET_ID", appWidgetId)
                putParcelable("ARGS_WIDGET_TYPE", widgetType)
                putParcelable("ARGS_CURRENT_DATA_TYPE", widgetCurrentDataType)
                putParcelable("ARGS_WIDGET_THEME", theme)
            }
        }
        // replace rather than add, so the container holds a single configuration fragment under
        // the tag "CONFIGURATION".
        supportFragmentManager.commit {
            replace(R.id.fragmentContainer, widgetConfigurationFragment, "CONFIGURATION")
        }

        StateEvents.setListener(this, object : StateListener {
            override fun onStateChanged(state: Boolean) {
                loadingState.value = state
            }
        })

        // With the picker open, Back closes it; otherwise it leaves, like the toolbar's close.
        onBackPressedDispatcher.addCallback(this, true) {
            // The isInitialized check is needed because the picker is only created in onFinish;
            // reading the lateinit field earlier would throw.
            if (::locationPickerFragment.isInitialized && locationPickerFragment.isVisible) {
                supportFragmentManager.commit {
                    remove(locationPickerFragment)
                    show(widgetConfigurationFragment)
                }
            } else {
                finish()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        AnalyticsTracker.appState.removeActivity(hashCode())
    }

    override fun onResume() {
        super.onResume()
        AnalyticsTracker.appState.addActivity(hashCode())
    }

    override fun onError(cause: ApiCommunicationException) {
        val text = OldDataSnackbar.ErrorMessages.getErrorMessage(this, cause)
        // The !! throws if the current layout has no snackbarContainer view.
        Snackbar
            .make(findViewById<CoordinatorLayout>(R.id.snackbarContainer)!!, text, Snackbar.LENGTH_SHORT)
            .also {
                it.setTextColor(getColor(R.color.fontWhite))
                val _view = it.view
                _view.setBackground(getDrawable(R.drawable.bg_snackbar))
            }
            .show()
    }

    /**
     * Called when the user confirms the settings; the order is broadcast, then result, then
     * finish.
     */
    override fun onSettingsChanged(configuration: WidgetConfigurationData) {
        val intent = Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).apply {
            // Restricting the broadcast to this package means only this app's widget providers
            // receive the update request, and the ids array names just this widget.
            setPackage(packageName)
            putExtra("FORCE_TO_UPDATE_LOCATION", false)
            putExtra("pogoda.widget.refresh", refreshFlag)
            putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(appWidgetId))
        }
        applicationContext.sendBroadcast(intent)

        setResult(Activity.RESULT_OK, Intent().apply {
            putExtra(
                AppWidgetManager.EXTRA_APPWIDGET_ID,
                appWidgetId
            )
        })
        finish()
    }

    override fun onPinNotSupported() {
        finish()
    }

    override fun onCityPicked(location: Location?, place: Place, isGeoComponentPlace: Boolean) {
        // useLiveLocation follows isGeoComponentPlace; the location argument is not forwarded.
        widgetConfigurationFragment.viewModel.process(
            ConfigurationReducer.ConfigurationEvent.PlaceSelected(place, useLiveLocation = isGeoComponentPlace)
        )
        // Routes through the Back callback, which removes the visible picker and shows the
        // configuration fragment again.
        onBackPressedDispatcher.onBackPressed()
    }

    override fun onDismiss() {
        finish()
    }

    override fun onFinish() {
        // A new picker is built on each call, replacing any earlier reference in the field.
        locationPickerFragment = LocationSearchFragment().apply {
            arguments = Bundle().apply {
                putBoolean("ARGS_FOCUS_SEARCH_VIEW", true)
                putBoolean("ARGS_IS_FAVORITE_OPERATION_ENABLED", false)
            }
        }
        supportFragmentManager.commit {
            // The configuration fragment is hidden rather than removed, so its view model and
            // state remain for when the picker closes.
            hide(widgetConfigurationFragment)
            add(R.id.fragmentContainer, locationPickerFragment)
        }
    }

    /**
     * Behaves like Back: it closes the picker if visible, otherwise finishes.
     */
    override fun onScrollToTop() {
        onBackPressedDispatcher.onBackPressed()
    }

    /**
     * Wiring listeners at attach time also reconnects fragments that the system recreates, not
     * only those created in onCreate.
     */
    override fun onAttachFragment(fragment: Fragment) {
        if (fragment is WidgetConfigurationFragment2) {
            fragment.listener = this
        }
        else if(fragment is LocationSearchFragment) {
            fragment.callbacks = this
        }
    }

    private val resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        // When LocationHelper reports the resolution result as unsuccessful, an informational
        // dialog is shown whose button only dismisses it.
        if (!locationProvider.onActivityResult(it.resultCode)) {
            AlertDialog.Builder(this).setTitle("Info")
                .setMessage("To correctly function Pogoda App must be able track your location")
                .setPositiveButton("Ok") {d, _ ->
                }.show()
        }
    }

    init {
        // Registered in init because registerForActivityResult must run before the activity is
        // started; both coarse and fine location must be granted, or the helper's failure path
        // runs.
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
            if (it[Manifest.permission.ACCESS_COARSE_LOCATION] == true && it[Manifest.permission.ACCESS_FINE_LOCATION] == true) {
                locationProvider.permissionGranted()
            }
            else {
                locationProvider.onPermissionsFailure()
            }
        }
    }
}
