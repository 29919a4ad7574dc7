// Stand-in for the HMS location kit (HMS is not served): no fix ever arrives and every task fails as HMS Core is missing.
package com.huawei.hms.location

import android.content.Context
import android.location.Location
import android.os.Looper
import android.os.Parcel
import android.os.Parcelable
import com.huawei.hmf.tasks.Task
import com.huawei.hms.common.ApiException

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

class FusedLocationProviderClient internal constructor() {
    val lastLocation: Task<Location>
        get() = Task.forError(ApiException.servicesMissing())

    fun requestLocationUpdates(request: LocationRequest, callback: LocationCallback, looper: Looper): Task<Void?> =
        Task.forError(ApiException.servicesMissing())

    fun removeLocationUpdates(callback: LocationCallback): Task<Void?> = Task.forResult(null)
}

class SettingsClient internal constructor() {
    fun checkLocationSettings(request: LocationSettingsRequest): Task<LocationSettingsResponse> =
        Task.forError(ApiException.servicesMissing())
}

object LocationServices {
    @JvmStatic
    fun getFusedLocationProviderClient(context: Context) = FusedLocationProviderClient()

    @JvmStatic
    fun getSettingsClient(context: Context) = SettingsClient()
}
