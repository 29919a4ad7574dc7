package pl.obsalix.pogoda.location

import android.app.Activity
import android.location.Location
import android.location.LocationManager
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLocationManager
import pl.obsalix.msb.core.MobileServices
import pl.obsalix.msb.core.Services

/**
 * A device whose location comes through the platform's LocationManager: the app runs on its HMS
 * half, whose location kit hands on to that manager (Play services can't run under Robolectric).
 */
object LocationDevice {
    /** Selects the HMS half and turns GPS on; the returned shadow hands fixes to the requests. */
    fun on(activity: Activity): ShadowLocationManager {
        Services.currentImplementation = MobileServices.HMS
        return shadowOf(activity.getSystemService(LocationManager::class.java)).apply {
            setLocationEnabled(true)
            setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        }
    }

    fun fix(latitude: Double, longitude: Double) = Location(LocationManager.GPS_PROVIDER).apply {
        this.latitude = latitude
        this.longitude = longitude
        time = System.currentTimeMillis()
    }
}
