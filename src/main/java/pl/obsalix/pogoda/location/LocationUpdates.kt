/*
 * Coordinates one-shot location fixes for many listeners through whichever of the HMS or GMS
 * location backends ImplementationSwitch selects. addClient gathers listeners into a pending
 * ActiveSession, and only the first listener of a session starts the permission check and then
 * checkLocationSettings. A settings success, or a null error passed to handleOutcome, runs
 * startLocationUpdates, which registers one callback per listener and then drops the session. Any
 * error instead reaches every pending listener and drops the session. requestsByClient outlives
 * sessions so that stopClientUpdates can later unregister a listener's callback.
 */
package pl.obsalix.pogoda.location

import android.Manifest
import android.annotation.SuppressLint
import android.content.IntentSender
import android.content.pm.PackageManager
import android.os.Looper
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.core.content.ContextCompat
import pl.obsalix.backend.PogodaService
import pl.obsalix.msb.core.ImplementationSwitch
import pl.obsalix.msb.location.GmsAddRequestsFunction
import pl.obsalix.msb.location.GmsBuildSettingsFunction
import pl.obsalix.msb.location.GmsLocationClientFactory
import pl.obsalix.msb.location.HmsAddRequestsFunction
import pl.obsalix.msb.location.HmsBuildSettingsFunction
import pl.obsalix.msb.location.HmsLocationClientFactory
import pl.obsalix.msb.location.LocationApi
import pl.obsalix.msb.location.LocationRequestConfig
import pl.obsalix.msb.location.LocationService
import pl.obsalix.msb.location.LocationSettingsWrapper
import pl.obsalix.msb.location.ResolvableApiException
import logging.AppLogger
import java.lang.ref.WeakReference

/**
 * Listeners waiting on the same permission and settings check; updating is set once
 * startLocationUpdates has begun requesting for them.
 */
private class ActiveSession {
    val clients: ArrayList<LocationUpdateListener> = ArrayList()
    var updating: Boolean = false
}

/**
 * Its state is held in plain, unsynchronized fields shared by every caller.
 */
object LocationUpdates {
    /**
     * Location request shared by all clients, built on first use
     */
    private val locationRequest = lazy {
        // maxUpdates of 1 with zero intervals asks for a single fix; the same config object is
        // used for the settings check and for every listener's request.
        LocationRequestConfig().apply {
            priority = 100
            maxUpdates = 1
            intervalMillis = 0
            minUpdateIntervalMillis = 0
        }
    }

    /**
     * Current requesting state
     */
    private var activeSession: ActiveSession? = null
    /**
     * Maps each listener to the callback registered for it, so the same object can be handed to
     * removeLocationUpdates; a later registration for the same listener overwrites its entry.
     */
    private val requestsByClient = LinkedHashMap<LocationUpdateListener, LocationService>()

    /**
     * Reports the error to every listener in the pending session and discards the session, so the
     * next addClient starts a fresh check; does nothing when no session is pending.
     */
    private fun failPending(error: LocationError) {
        val session = activeSession ?: return
        for (callback in session.clients) {
            callback.onLocationError(error)
        }
        activeSession = null
    }

    /**
     * Single entry point for the result of the settings flow: a null error starts updates, and any
     * other value fails all pending listeners.
     */
    internal fun handleOutcome(helper: LocationHelper, error: LocationError?) =
        if (error == null) {
            startLocationUpdates(helper)
        } else {
            failPending(error)
        }

    @SuppressLint("MissingPermission")
    fun checkLocationSettings(
        helper: LocationHelper,
        permissionGranted: Boolean,
        locationSettingResolutionRequestLauncher: ActivityResultLauncher<IntentSenderRequest>
    ) {
        if (permissionGranted) {
            AppLogger.logger.debug("Check location settings...")
            // A fresh backend client is built on each call; the same hms/gms selection is made
            // again for the request and build functions below.
            val api: LocationApi = ImplementationSwitch.select(
                hms = HmsLocationClientFactory(helper.activity),
                gms = GmsLocationClientFactory(helper.activity)
            )
            val requests: Collection<LocationRequestConfig> = listOf(locationRequest.value)
            val builder = LocationSettingsWrapper.LocationSettingsBuilderWrapper()
            val builderWithRequests = ImplementationSwitch.select(
                hms = HmsAddRequestsFunction(builder, requests),
                gms = GmsAddRequestsFunction(builder, requests)
            )
            api.checkLocationSettings(
                buildSettings = ImplementationSwitch.select(
                    hms = HmsBuildSettingsFunction(builderWithRequests),
                    gms = GmsBuildSettingsFunction(builderWithRequests)
                ),
                onSuccess = {
                    startLocationUpdates(helper)
                },
                onFailure = { statusCode: Int, ex: Exception ->
                    when (statusCode) {
                        // resolution required
                        6 -> {
                            AppLogger.logger.info("Location settings are not satisfied, display google location settings dialog")
                            // Only a resolvable exception carries the dialog intent. After a
                            // successful launch nothing is reported here, and the session stays
                            // pending until handleOutcome is called.
                            if (ex is ResolvableApiException) {
                                try {
                                    val intentSender = ex.resolution.intentSender
                                    locationSettingResolutionRequestLauncher.launch(
                                        IntentSenderRequest.Builder(intentSender).build()
                                    )
                                } catch (e: IntentSender.SendIntentException) {
                                    LocationUpdates.handleOutcome(
                                        helper,
                                        LocationError.SETTINGS_SEND_INTENT_EXCEPTION
                                    )
                                }
                            } else {
                                AppLogger.logger.error(ex, "Unknown error on RESOLUTION_REQUIRED")
                            }
                        }

                        // settings change unavailable
                        8502 -> {
                            // No dialog can fix the settings, so pending listeners fail with
                            // SETTINGS_CHANGE_UNAVAILABLE.
                            AppLogger.logger.info("Location settings are not satisfied, resolution is unavailable")
                            LocationUpdates.handleOutcome(
                                helper,
                                LocationError.SETTINGS_CHANGE_UNAVAILABLE
                            )
                        }

                        else -> {
                            // Every other status code is logged with its exception and reported as
                            // SETTINGS_UNKNOWN.
                            AppLogger.logger.error(ex, "checkLocationSettings error")
                            LocationUpdates.handleOutcome(helper, LocationError.SETTINGS_UNKNOWN)
                        }
                    }
                }
            )
        } else {
            // Without permission no settings are checked; every pending listener gets
            // PERMISSION_DENIED and the session ends.
            failPending(LocationError.PERMISSION_DENIED)
        }
    }

    @SuppressLint("MissingPermission")
    fun addClient(
        helper: LocationHelper,
        client: LocationUpdateListener,
        resultLauncher: ActivityResultLauncher<String>,
        locationSettingResolutionRequestLauncher: ActivityResultLauncher<IntentSenderRequest>
    ) {
        AppLogger.logger.debug("Check location permissions...")
        // Stamped on every call, including for a joining client that triggers no permission check.
        PogodaService.lastPermissionCheck = System.currentTimeMillis()

        // Must be read before the next line, whose elvis assigns activeSession and would make
        // every caller look like a later one.
        val isFirstClient = activeSession == null
        val session = activeSession ?: ActiveSession().also { activeSession = it }

        session.clients.add(client)
        // A listener joining a session whose updates are already being requested is told at once
        // that no location is available yet.
        if (session.updating) {
            client.onLocationUnavailable()
        }

        // Only the client that opened the session triggers the permission and settings flow. Later
        // clients wait in the list and are served when startLocationUpdates walks it. Example: if
        // A and B are added before the settings succeed, there is one check and then two requests.
        if (isFirstClient) {
            if (ContextCompat.checkSelfPermission(
                    helper.activity,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                LocationUpdates.checkLocationSettings(
                    helper,
                    permissionGranted = true,
                    locationSettingResolutionRequestLauncher
                )
            } else {
                // Permission missing, ask the user for it
                resultLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION)
            }
        }
    }

    fun stopClientUpdates(
        helper: LocationHelper,
        client: LocationUpdateListener
    ): Boolean {
        // Drops the listener from a pending session if it is still waiting there, so it gets no
        // error or request from that session.
        activeSession?.clients?.apply {
            remove(client)
            AppLogger.logger.info("removeClient $client , clients size ${size}")
        }
        // The result is true only when a callback had been registered for the listener, so a
        // client removed while still pending returns false. The remove call yields the stored
        // non-null callback, which is what makes ret non-null.
        val requestingKey = requestsByClient[client]
        val ret = requestingKey?.let {
            ImplementationSwitch.select(
                hms = HmsLocationClientFactory(helper.activity),
                gms = GmsLocationClientFactory(helper.activity)
            ).removeLocationUpdates(requestingKey)
            requestsByClient.remove(client)
        }
        AppLogger.logger.info("revokeLocationUpdate $client, requestingClients size ${requestsByClient.size}")
        return ret != null
    }

    @SuppressLint("MissingPermission")
    private fun startLocationUpdates(helper: LocationHelper) {
        // Acts only on a pending session. The reference is cleared afterwards in either case, so a
        // later addClient opens a new session and repeats the checks.
        activeSession?.also { session ->
            val request = locationRequest.value
            session.updating = true

            // Every listener hears onLocationUnavailable before a request is registered for any of
            // them.
            session.clients.forEach { client ->
                client.onLocationUnavailable()
            }

            session.clients.forEach { client ->
                val callback = WeakLocationCallback(WeakReference(client), helper).also {
                    requestsByClient[client] = it
                }

                AppLogger.logger.info("requestLocationUpdates $client")
                // One request per listener, each with its own callback, delivered on the main
                // looper.
                ImplementationSwitch
                    .select(
                        hms = HmsLocationClientFactory(helper.activity),
                        gms = GmsLocationClientFactory(helper.activity)
                    )
                    .requestLocationUpdates(request, callback, Looper.getMainLooper())
            }
        }
        activeSession = null
    }
}

/**
 * Lets a helper unregister a listener without passing itself; it returns the same result as
 * LocationUpdates.stopClientUpdates.
 */
fun LocationHelper.stopClientUpdates(client: LocationUpdateListener): Boolean =
    LocationUpdates.stopClientUpdates(this, client)
