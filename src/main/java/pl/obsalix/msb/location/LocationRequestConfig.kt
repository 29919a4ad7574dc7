/*
 * Holds one platform-neutral location request and converts it to a GMS or Huawei request. Null
 * fields are not set, so each builder keeps its own defaults for them.
 */
package pl.obsalix.msb.location

import com.google.android.gms.location.LocationRequest

class LocationRequestConfig {
    var priority: Int? = null
    var maxUpdates: Int? = null
    /**
     * 60 * 60 * 1000 = 3,600,000 ms, one hour, used by both conversions.
     */
    var intervalMillis: Long = 60 * 60 * 1000
    var minUpdateIntervalMillis: Long? = null

    fun toGmsRequest(): LocationRequest {
        val builder = LocationRequest.Builder(intervalMillis)
        priority?.let { builder.setPriority(it) }
        maxUpdates?.let { builder.setMaxUpdates(it) }
        minUpdateIntervalMillis?.let { builder.setMinUpdateIntervalMillis(it) }
        return builder.build()
    }

    fun toHmsRequest(): com.huawei.hms.location.LocationRequest {
        val builder = com.huawei.hms.location.LocationRequest()
        priority?.let { builder.setPriority(it) }
        // Huawei names for the same settings are setNumUpdates and setFastestInterval.
        maxUpdates?.let { builder.setNumUpdates(it) }
        minUpdateIntervalMillis?.let { builder.setFastestInterval(it) }
        builder.setInterval(intervalMillis)
        return builder
    }
}
