/*
 * Declares what each location backend provides: starting and stopping updates delivered to a
 * LocationService, checking settings against a wrapped request, and setting last-location
 * listeners.
 */
package pl.obsalix.msb.location

import android.os.Looper
import app.tracking.LastLocationFailureListener
import app.tracking.LastLocationSuccessListener

interface LocationApi {
    /**
     * The looper decides which thread the callback's results arrive on.
     */
    fun requestLocationUpdates(
        request: LocationRequestConfig,
        callback: LocationService,
        looper: Looper
    )

    fun checkLocationSettings(
        buildSettings: LocationSettingsWrapper,
        onSuccess: SuccessCallback,
        onFailure: FailureCallback
    )

    fun removeLocationUpdates(callback: LocationService)

    fun setCallbacks(
        onSuccess: LastLocationSuccessListener,
        onFailure: LastLocationFailureListener
    )

}

typealias SuccessCallback = () -> Unit

/**
 * Receives the platform's status code (6: resolution required, 8502: settings change unavailable)
 * and the error.
 */
typealias FailureCallback = (Int, Exception) -> Unit
