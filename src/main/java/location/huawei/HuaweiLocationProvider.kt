/*
 * Implements LocationApi on the HMS location client: the constructor obtains a fused location
 * client and a settings client from the context, update requests and removals hand the
 * LocationService's providers object to the fused client, and settings checks and last-location
 * lookups attach adapter listeners to the tasks HMS returns. Requests and removals must receive
 * the same providers object for updates to stop.
 */
package location.huawei

import android.app.Activity
import android.content.Context
import android.os.Looper
import com.huawei.hms.location.FusedLocationProviderClient
import com.huawei.hms.location.LocationCallback
import com.huawei.hms.location.LocationServices
import com.huawei.hms.location.SettingsClient
import pl.obsalix.msb.location.LocationApi
import pl.obsalix.msb.location.LocationRequestConfig
import pl.obsalix.msb.location.LocationService
import pl.obsalix.msb.location.LocationSettingsWrapper
import app.tracking.LastLocationFailureListener
import app.tracking.LastLocationSuccessListener
import pl.obsalix.msb.location.SuccessCallback
import pl.obsalix.msb.location.FailureCallback

class HuaweiLocationProvider(context: Context) : LocationApi {

    /**
     * Both clients are fixed at construction and used by every later call.
     */
    private val fusedLocationClient: FusedLocationProviderClient
    private val settingsClient: SettingsClient

    init {
        // An Activity context selects the Activity overloads of the HMS factories.
        if (context is Activity) {
            fusedLocationClient = LocationServices.getFusedLocationProviderClient(context)
            settingsClient = LocationServices.getSettingsClient(context)
        } else {
            fusedLocationClient = LocationServices.getFusedLocationProviderClient(context)
            settingsClient = LocationServices.getSettingsClient(context)
        }
    }

    /**
     * providers must hold an HMS LocationCallback, or the cast throws ClassCastException.
     */
    override fun requestLocationUpdates(request: LocationRequestConfig, callback: LocationService, looper: Looper) {
        // The config is converted with toHmsRequest, and updates are delivered on the given
        // looper.
        fusedLocationClient.requestLocationUpdates(
            request.toHmsRequest(),
            callback.providers as LocationCallback,
            looper
        )
    }

    override fun checkLocationSettings(locationSettingsRequest: LocationSettingsWrapper, successCallback: SuccessCallback, failureCallback: FailureCallback) {
        // LocationFailureAdapter is given successCallback as well as failureCallback.
        settingsClient.checkLocationSettings(locationSettingsRequest.getSettingsRequest())
            .addOnSuccessListener(LocationSuccessAdapter(successCallback))
            .addOnFailureListener(LocationFailureAdapter(successCallback, failureCallback))
    }

    /**
     * HMS removes by callback object, so providers has to hold the instance that was
     * registered for updates here.
     */
    override fun removeLocationUpdates(callback: LocationService) {
        fusedLocationClient.removeLocationUpdates(callback.providers as LocationCallback)
    }

    override fun setCallbacks(
        successListener: LastLocationSuccessListener,
        failureListener: LastLocationFailureListener
    ) {
        // Wraps the given listeners in new adapters on the task from lastLocation; nothing is
        // stored, so the result reaches only the listeners passed in this call.
        fusedLocationClient.lastLocation
            .addOnSuccessListener(LocationSuccessListener(successListener))
            .addOnFailureListener(LocationFailureListener(failureListener))
    }
}
