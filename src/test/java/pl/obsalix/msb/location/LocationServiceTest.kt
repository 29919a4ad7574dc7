/*
 * Checks that a fix handed to the GMS LocationCallback held in LocationService.providers reaches
 * the service's onLocationResult as one LocationResult.
 */
package pl.obsalix.msb.location

import android.location.Location
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import pl.obsalix.msb.core.MobileServices
import pl.obsalix.msb.core.Services

@RunWith(RobolectricTestRunner::class)
class LocationServiceTest {

    @Test
    fun aFixFromTheFusedClientReachesTheLocationService() {
        // Chosen before the service is built, since the cast below expects its providers to be the
        // GMS callback.
        Services.currentImplementation = MobileServices.GMS
        val received = ArrayList<LocationResult>()
        val service = object : LocationService() {
            override fun onLocationResult(result: LocationResult) {
                received += result
            }
        }
        val fix = Location("fused").apply { latitude = 52.23; longitude = 21.01 }

        // The fused client calls the GMS callback that the provider registers for this service.
        (service.providers as com.google.android.gms.location.LocationCallback)
            .onLocationResult(com.google.android.gms.location.LocationResult.create(listOf(fix)))

        assertEquals(1, received.size)
        // The same Location object is passed on, as lastLocation and as the only list entry.
        assertSame(fix, received[0].lastLocation)
        assertEquals(listOf(fix), received[0].locations)
    }
}
