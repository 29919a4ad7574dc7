// Stand-in for the HMS location kit (HMS is not served): it hands on to the platform's LocationManager,
// whose enabled providers answer the settings check and whose fixes reach the callbacks.
package com.huawei.hms.location

import android.content.Context
import android.location.LocationListener
import android.location.LocationManager
import android.location.Location
import android.os.Looper
import android.os.Parcel
import android.os.Parcelable
import com.huawei.hmf.tasks.Task
import com.huawei.hms.common.ApiException

/**
 * The priority, interval and update count set here are never read, whereas HMS's fused client
 * shapes its updates by the request it is given.
 */
class LocationRequest {
    private var priority = 0
    private var numUpdates = Int.MAX_VALUE
    private var interval = 0L
    private var fastestInterval = 0L

    fun setPriority(value: Int) = apply { priority = value }
    fun setNumUpdates(value: Int) = apply { numUpdates = value }
    fun setInterval(value: Long) = apply { interval = value }
    fun setFastestInterval(value: Long) = apply { fastestInterval = value }
}

class LocationSettingsRequest private constructor(val requests: List<LocationRequest>) {
    class Builder {
        private val requests = ArrayList<LocationRequest>()

        fun addAllLocationRequests(all: Collection<LocationRequest>) = apply { requests.addAll(all) }
        fun build() = LocationSettingsRequest(requests.toList())
    }
}

class LocationSettingsResponse

class LocationResult(val locations: List<Location>) : Parcelable {
    val lastLocation: Location?
        get() = locations.lastOrNull()

    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeTypedList(locations)
}

class LocationAvailability(val isLocationAvailable: Boolean) : Parcelable {
    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeInt(if (isLocationAvailable) 1 else 0)
}

open class LocationCallback {
    open fun onLocationResult(result: LocationResult) {}
}

class FusedLocationProviderClient internal constructor(private val manager: LocationManager) {
    /**
     * Only the GPS provider's cached fix is read here, while HMS's fused client also draws on
     * network fixes.
     */
    val lastLocation: Task<Location>
        get() = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER)?.let { Task.forResult(it) }
            ?: Task.forError(ApiException(LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE, "No last location"))

    /**
     * Updates come from the GPS provider alone, as often as it delivers them, whatever the request
     * asks.
     */
    fun requestLocationUpdates(request: LocationRequest, callback: LocationCallback, looper: Looper): Task<Void?> {
        val listener = LocationListener { callback.onLocationResult(LocationResult(listOf(it))) }
        listeners[callback] = listener
        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0f, listener, looper)
        return Task.forResult(null)
    }

    fun removeLocationUpdates(callback: LocationCallback): Task<Void?> {
        listeners.remove(callback)?.let { manager.removeUpdates(it) }
        return Task.forResult(null)
    }

    companion object {
        // The app builds a new client for each call, so the registrations are kept device-wide, as
        // the location service keeps them.
        private val listeners = HashMap<LocationCallback, LocationListener>()
    }
}

object LocationSettingsStatusCodes {
    const val SETTINGS_CHANGE_UNAVAILABLE = 8502
}

/** The settings are satisfied while the GPS or network provider is on. */
class SettingsClient internal constructor(private val manager: LocationManager) {
    fun checkLocationSettings(request: LocationSettingsRequest): Task<LocationSettingsResponse> =
        if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER) || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            Task.forResult(LocationSettingsResponse())
        } else {
            Task.forError(ApiException(LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE, "Location is off"))
        }
}

object LocationServices {
    private fun manager(context: Context) = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    @JvmStatic
    fun getFusedLocationProviderClient(context: Context) = FusedLocationProviderClient(manager(context))

    @JvmStatic
    fun getSettingsClient(context: Context) = SettingsClient(manager(context))
}
