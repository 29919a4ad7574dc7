/*
 * Adapts the GMS fused location and settings clients to LocationApi. Location updates are started
 * and stopped with one LocationCallback, taken from callback.providers, so removal only stops what
 * a request started when both calls get the same LocationService. Settings checks and the
 * last-location read run as GMS Tasks, and their success and failure listeners forward to the
 * caller's callbacks. A settings failure becomes a status code plus an exception, and GMS
 * resolvable failures are wrapped so callers only see the bridge's ResolvableApiException type.
 */
package pl.obsalix.msb.location.gms

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.Context
import android.os.Looper
import app.tracking.LastLocationFailureListener
import app.tracking.LastLocationSuccessListener
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import pl.obsalix.msb.location.FailureCallback
import pl.obsalix.msb.location.LocationApi
import pl.obsalix.msb.location.LocationRequestConfig
import pl.obsalix.msb.location.LocationService
import pl.obsalix.msb.location.LocationSettingsWrapper
import pl.obsalix.msb.location.ResolvableApiException
import pl.obsalix.msb.location.SuccessCallback

/**
 * The GMS fused location client behind LocationApi. callback.providers must be the
 * GmsLocationCallback that LocationService built, and a settings wrapper must hold a GMS request.
 */
@SuppressLint("MissingPermission")
class GmsLocationProvider(context: Context) : LocationApi {

    /**
     * Both clients are created once from the given context and reused by every call.
     */
    private val fusedLocationClient = LocationServices.getFusedLocationProviderClient(context)
    private val settingsClient = LocationServices.getSettingsClient(context)

    override fun requestLocationUpdates(request: LocationRequestConfig, callback: LocationService, looper: Looper) {
        // The config is turned into a GMS request on each call, and the unchecked cast throws
        // ClassCastException if providers is not a LocationCallback.
        fusedLocationClient.requestLocationUpdates(
            request.toGmsRequest(),
            callback.providers as LocationCallback,
            looper
        )
    }

    /**
     * A failure reports the API status code, or ERROR for any other exception; a GMS resolvable
     * failure is handed on as the bridge's ResolvableApiException.
     */
    override fun checkLocationSettings(
        buildSettings: LocationSettingsWrapper,
        onSuccess: SuccessCallback,
        onFailure: FailureCallback
    ) {
        // The cast throws ClassCastException when the wrapper's target is not a GMS
        // LocationSettingsRequest.
        settingsClient.checkLocationSettings(buildSettings.target as LocationSettingsRequest)
            .addOnSuccessListener { onSuccess() }
            .addOnFailureListener { e ->
                val statusCode = (e as? ApiException)?.statusCode ?: CommonStatusCodes.ERROR
                // For example, a resolvable failure arrives with its ApiException status code and
                // the wrapped exception, and a plain IOException arrives with ERROR and the
                // IOException itself.
                onFailure(
                    statusCode,
                    if (e is com.google.android.gms.common.api.ResolvableApiException) GmsResolvableApiException(e) else e
                )
            }
    }

    override fun removeLocationUpdates(callback: LocationService) {
        // Removal matches on the callback object, so this must get the same LocationService that
        // was given to requestLocationUpdates.
        fusedLocationClient.removeLocationUpdates(callback.providers as LocationCallback)
    }

    override fun setCallbacks(onSuccess: LastLocationSuccessListener, onFailure: LastLocationFailureListener) {
        // Reads the last known location once. GMS can report success with a null location when
        // none is cached, and onSuccess receives that value unchanged.
        fusedLocationClient.lastLocation
            .addOnSuccessListener { onSuccess(it) }
            .addOnFailureListener { onFailure(it) }
    }

    /**
     * Exposes the GMS exception's resolution PendingIntent through the bridge type, and reads it
     * from the wrapped exception on every access.
     */
    private class GmsResolvableApiException(
        private val gmsException: com.google.android.gms.common.api.ResolvableApiException
    ) : ResolvableApiException(gmsException) {
        override val resolution: PendingIntent
            get() = gmsException.resolution
    }
}
