package pl.obsalix.msb.location

import android.os.Looper
import app.tracking.LastLocationFailureListener
import app.tracking.LastLocationSuccessListener

interface LocationApi {
    fun requestLocationUpdates(
        request: LocationRequestConfig,
        callback: LocationService,
        looper: Looper
    )

    fun checkLocationSettings(
        request: LocationSettingsWrapper,
        successCallback: SuccessCallback,
        onFailure: FailureCallback
    )

    fun removeLocationUpdates(callback: LocationService)

    /**
     * Sets last-location listeners apart from the per-call callbacks of checkLocationSettings.
     */
    fun setCallbacks(
        onSuccess: LastLocationSuccessListener,
        onFailure: LastLocationFailureListener
    )

}
