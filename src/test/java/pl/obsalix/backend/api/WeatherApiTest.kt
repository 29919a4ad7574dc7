/*
 * Tests PogodaApi and ForecastCache against WeatherServer: a 404, a refused connection and an
 * unusable 200 reply become ServerException, NetworkException and ApiException, the cache serves
 * its stored copy when the network fails, and ApiObject.filterValid drops list entries with no
 * date. The cache runs on a BoxStore holding only the cache and indicator entities.
 */
package pl.obsalix.backend.api

import android.app.Application
import app.alert.Alert
import app.api.ApiObject
import app.indicator.IndicatorConditionForecast
import app.pollution.CaqiIndex
import app.weather.daily.WindowDaily
import app.weather.minute.AWindowMinute
import boxdb.StoreBuilder
import com.sun.net.httpserver.HttpServer
import io.objectbox.BoxStore
import java.net.InetSocketAddress
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import net.HttpClientFactory
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import pl.obsalix.backend.AppRemoteConfig
import pl.obsalix.backend.store.cache.DCachedObjectInfo
import pl.obsalix.backend.store.cache.ForecastCache
import pl.obsalix.backend.store.indicator.DIndicatorInfo
import pl.obsalix.backend.store.indicator.DIndicatorLevelConfigInfo
import pl.obsalix.backend.store.indicator.IndicatorsStore
import server.WeatherServer
import weather.HourlyWindow

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WeatherApiTest {
    private var server: HttpServer? = WeatherServer.start()
    private val context = RuntimeEnvironment.getApplication()
    private val api = PogodaApi(Dispatchers.IO, context, PogodaApi.Configuration(PogodaApi.Environment.Prod, "pl"),
        HttpClientFactory(context, HttpClientFactory.Configuration()))
    private val store = BoxStore(StoreBuilder(ByteArray(0)).entity(DCachedObjectInfo.instance)
        .entity(DIndicatorInfo.instance).entity(DIndicatorLevelConfigInfo.instance))
    private val cache = ForecastCache(Dispatchers.IO, store, api, IndicatorsStore(Dispatchers.IO, store, AppRemoteConfig(6000), api))
    /**
     * Fetched while the test object is built, after server, so the server is up by then.
     */
    private val warsaw = runBlocking { api.getPlace(36917).obj!! }

    @After
    fun stop() {
        server?.stop(0)
    }

    @Test
    fun failuresMapToTheirExceptionsAndTheCacheServesItsStoredCopy() = runBlocking {
        assertEquals(404, (api.getPlace(1).cause as ServerException).httpResponseCode)
        // Loaded while the server answers, so a copy is stored for the offline load below.
        val fresh = cache.load(warsaw, cache.currentDefinition)
        server!!.stop(0)
        server = null
        assertTrue(api.getPlace(36917).cause is NetworkException)
        val stored = cache.load(warsaw, cache.currentDefinition)
        // The stored value comes back with the network failure kept as its cause.
        assertTrue(stored.cause is NetworkException)
        assertEquals(fresh.time to fresh.value!!.currentTemperature, stored.time to stored.value!!.currentTemperature)
        // A bare server on the same port that answers every path 200 with an empty JSON object.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", WeatherServer.PORT), 0).apply {
            createContext("/") { it.sendResponseHeaders(200, 2); it.responseBody.use { body -> body.write("{}".toByteArray()) } }
            start()
        }
        assertTrue(api.getPlace(36917).cause is ApiException)
    }

    @Test
    fun anEntryWithoutItsDateIsDroppedFromItsList() {
        for (type in listOf(HourlyWindow::class.java, AWindowMinute::class.java, WindowDaily::class.java,
                CaqiIndex::class.java, Alert::class.java, IndicatorConditionForecast::class.java))
            // Each type is parsed from an empty object, so its date is missing; the simple name
            // labels a failing type.
            assertEquals(type.simpleName, emptyList<ApiObject>(), ApiObject.filterValid("entry", listOf(cache.gson.fromJson("{}", type))))
    }
}
