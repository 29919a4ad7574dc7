package pl.obsalix.pogoda.utils.extensions

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.fragment.findNavController
import pl.obsalix.pogoda.MainActivity
import pl.obsalix.pogoda.MviFragment
import pl.obsalix.pogoda.location.LocationHelper
import pl.obsalix.pogoda.location.LocationHelperProvider
import pl.obsalix.pogoda.location.LocationUpdates
import pl.obsalix.pogoda.location.ProvidersUnavailableAction
import pl.obsalix.pogoda.widget.configuration.WidgetConfigurationFragment
import java.io.Serializable

/**
 * Throws when there are no arguments or the key is absent, so read it only in fragments created
 * with this argument.
 */
val Fragment.savedStateArgument: Serializable?
    get() = if (Build.VERSION.SDK_INT >= 33)
        this.arguments?.getSerializable("savedStateFragment", Serializable::class.java)
            ?: throw IllegalStateException("Argument savedStateFragment is missing")
    else
        @Suppress("DEPRECATION")
        this.arguments?.getSerializable("savedStateFragment")
            ?: throw IllegalStateException("Argument savedStateFragment is missing")

/**
 * Returns a [MutableLiveData] of the current [androidx.navigation.NavBackStackEntry]'s [SavedStateHandle] containing the navigation result associated with the given [key].
 *
 */
fun <T> Fragment.getSavedStateLiveData(key: String): MutableLiveData<T>? {
    // Returns null when the controller has no current back stack entry.
    val savedStateHandle = findNavController().currentBackStackEntry?.savedStateHandle
    return savedStateHandle?.getLiveData<T>(key)
}

/**
 * Returns a [Lazy] delegate to access Fragment's Arguments field with [key].
 *
 */
inline fun <reified T> Fragment.lazyParcelableArgument(key: String): Lazy<T> {
    // The argument is read once, on first access, so the fragment's arguments must be set by then.
    return lazy { LazyParcelableArgument(this, key)() as T }
}

fun Fragment.lazyBooleanArgument(key: String): Lazy<Boolean> = lazy(LazyBooleanArgument(this, key))

/**
 * Performs required steps to try to enable location permission.
 * Requires to register activity result launchers on fragment's [onCreate].
 *
 * @param locationSettingResolutionResultLauncher - activity result launcher, that should be registered up-front in onCreate
 *
 */
fun MviFragment<*, *>.checkLocationPermission(locationSettingResolutionResultLauncher: ActivityResultLauncher<IntentSenderRequest>) {
    val locationHelper = getLocationHelper()
    // Settings are checked either way; the flag tells the check whether fine location is already
    // granted.
    if (ContextCompat.checkSelfPermission(
            locationHelper.activity,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
    ) LocationUpdates.checkLocationSettings(locationHelper, true, locationSettingResolutionResultLauncher)
    else LocationUpdates.checkLocationSettings(locationHelper, false, locationSettingResolutionResultLauncher)
}

/**
 * Performs required steps to update location permission status.
 * Requires to register activity result launchers on fragment's [onCreate].
 *
 * @param locationPermissionSettingResultLauncher - activity result launcher, that should be registered up-front in onCreate
 * @param locationSettingResolutionResultLauncher - activity result launcher, that should be registered up-front in onCreate
 *
 */
fun MviFragment<*, *>.requestLocationPermission(
    permissionGranted: Boolean,
    locationPermissionSettingResultLauncher: ActivityResultLauncher<Intent>,
    locationSettingResolutionResultLauncher: ActivityResultLauncher<IntentSenderRequest>
) {
    getLocationHelper().onPermissionResult(
        permissionGranted,
        locationPermissionSettingResultLauncher,
        locationSettingResolutionResultLauncher
    )
}

/**
 * Performs required steps to update current location through location helper.
 *
 */
fun MviFragment<*, *>.refreshLocation() {
    // The unavailable-providers action is built around the same helper it is passed to.
    getLocationHelper().let { it.ensureProvidersEnabled(ProvidersUnavailableAction(it)) }
}

/**
 * Performs required steps to handle result from location settings resolution.
 * Requires to register activity result launchers on fragment's [onCreate].
 *
 * @param locationSettingResultLauncher - activity result launcher, that should be registered up-front in onCreate
 *
 */
fun MviFragment<*, *>.handleLocationSettingResult(result: ActivityResult, locationSettingResultLauncher: ActivityResultLauncher<Intent>) {
    getLocationHelper().onSettingsResult(result, locationSettingResultLauncher)
}

/**
 * Removes a result from the current navBackStackEntry's SavedStateHandle.
 *
 */
internal fun WidgetConfigurationFragment.removeSavedState(key: String) {
    // Without removal the stored result stays in the handle and is delivered again to new
    // observers.
    findNavController().currentBackStackEntry?.savedStateHandle?.remove<Any>(key)
}

/**
 *  Get location helper object from fragment's activity.
 *  Activity must implement [LocationHelperProvider]
 *
 */
fun Fragment.getLocationHelper(): LocationHelper =
    (requireActivity() as LocationHelperProvider).locationHelper!!

/**
 * Throws ClassCastException in any activity other than MainActivity.
 */
fun Fragment.getMainActivity(): MainActivity = requireActivity() as MainActivity

/**
 * Sets a navigation result for the previous [NavBackStackEntry] in the [SavedStateHandle] associated with it.
 *
 */
fun <T> Fragment.setSavedStateResult(result: T, key: String) {
    // Pairs with getSavedStateLiveData: the fragment below reads this from its own current entry.
    // Does nothing when there is no previous entry.
    findNavController().previousBackStackEntry?.savedStateHandle?.set(key, result)
}
