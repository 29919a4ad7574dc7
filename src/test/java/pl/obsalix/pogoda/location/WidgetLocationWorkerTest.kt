/*
 * Exercises WidgetLocationWorker without WorkManager. run builds the worker by hand and wraps its
 * LocationCallback2 in a future. It then feeds fixes straight into the Play services callback that
 * LocationCallback2 exposes and waits for the completer's outcome. A fix must yield success and a
 * geo place, while a result with no fix yields failure. The last test switches to the HMS half, so
 * updates go through the shadowed LocationManager, where the GPS listener's registration and
 * removal can be counted.
 */
package pl.obsalix.pogoda.location

import android.app.Application
import android.location.Location
import android.location.LocationManager
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import com.google.android.gms.location.LocationCallback
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import pl.obsalix.backend.PogodaService
import pl.obsalix.backend.PogodaService.State.InstallState2
import pl.obsalix.msb.core.MobileServices
import pl.obsalix.msb.core.Services
import server.WeatherServer
import java.util.UUID
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WidgetLocationWorkerTest {
    private val server = WeatherServer.start()

    @After
    fun stop() = server.stop(0)

    /** The worker's parameters that this job never reads. */
    @Suppress("UNCHECKED_CAST")
    private fun <T> none(): T = null as T

    /**
     * The parameters are built by hand: a random id, empty input, no tags, run attempt 0 and a
     * single-thread executor of their own. The four slots filled by none stay null.
     */
    private fun worker() = WidgetLocationWorker(RuntimeEnvironment.getApplication(), WorkerParameters(UUID.randomUUID(),
        Data.EMPTY, emptyList(), WorkerParameters.RuntimeExtras(), 0, Executors.newSingleThreadExecutor(), none(), none(), none(), none()))

    /** Hands [fixes] to the location callback the worker registers, as the fused client does. */
    private fun run(vararg fixes: Location): ListenableWorker.Result {
        Services.currentImplementation = MobileServices.GMS
        // The plain Application set by @Config starts nothing, so run initialises PogodaService
        // itself, but only while its state is still NOT_INITIALIZED.
        if (PogodaService.state.type == InstallState2.NOT_INITIALIZED) PogodaService.init(RuntimeEnvironment.getApplication())
        // getFuture hands its completer to LocationCallback2. get blocks until the callback
        // completes the future and throws TimeoutException after 10 s.
        return CallbackToFutureAdapter.getFuture { completer ->
            (WidgetLocationWorker.LocationCallback2(worker(), completer).providers as LocationCallback)
                .onLocationResult(com.google.android.gms.location.LocationResult.create(fixes.toList()))
        }.get(10, TimeUnit.SECONDS)
    }

    @Test
    fun aFixIsReverseGeocodedIntoTheGeoPlace() {
        assertEquals(ListenableWorker.Result.success(), run(Location("fused").apply { latitude = 50.06; longitude = 19.94 }))
        assertEquals("Kraków", PogodaService.geoPlace()!!.city)
    }

    @Test
    fun aResultWithoutAFixEndsTheWork() {
        assertEquals(ListenableWorker.Result.failure(), run())
    }

    @Test
    fun workStoppedBeforeAFixStopsItsLocationUpdates() {
        val gps = shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager::class.java))
        Services.currentImplementation = MobileServices.HMS
        val work = worker().startWork()
        // With HMS selected, startWork registers exactly one GPS listener, and cancelling the
        // returned future must remove it.
        assertEquals(1, gps.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size)
        work.cancel(true)
        assertEquals(0, gps.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size)
    }
}
