/*
 * Adapts HMS task listeners to the app's callbacks. A location-settings check reports to
 * SuccessCallback or FailureCallback, and a last-location fetch reports to
 * LastLocationSuccessListener or LastLocationFailureListener. Each adapter only forwards one
 * callback.
 */
package location.huawei

import android.location.Location
import app.tracking.LastLocationFailureListener
import app.tracking.LastLocationSuccessListener
import com.huawei.hmf.tasks.OnFailureListener
import com.huawei.hmf.tasks.OnSuccessListener
import com.huawei.hms.common.ApiException
import com.huawei.hms.location.LocationSettingsResponse
import pl.obsalix.msb.location.FailureCallback
import pl.obsalix.msb.location.SuccessCallback

class LocationSuccessAdapter(private val callback: SuccessCallback) : OnSuccessListener<LocationSettingsResponse> {
    /**
     * The settings response is dropped, and the callback is called with no arguments.
     */
    override fun onSuccess(result: LocationSettingsResponse) = callback()
}

/**
 * Reports the HMS status code of the failure, or -1 when the error carries none.
 */
class LocationFailureAdapter(
    successCallback: SuccessCallback,
    private val failureCallback: FailureCallback
) : OnFailureListener {
    /**
     * For example, an ApiException with status code 6 reports 6, while an IOException reports -1;
     * the exception itself is passed along in both cases.
     */
    override fun onFailure(e: Exception) = failureCallback((e as? ApiException)?.statusCode ?: -1, e)
}

class LocationSuccessListener(private val listener: LastLocationSuccessListener) : OnSuccessListener<Location> {
    override fun onSuccess(result: Location) = listener(result)
}

class LocationFailureListener(private val listener: LastLocationFailureListener) : OnFailureListener {
    override fun onFailure(e: Exception) = listener(e)
}
