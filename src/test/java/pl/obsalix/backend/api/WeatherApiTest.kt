package pl.obsalix.backend.api

import android.app.Application
import android.location.Location
import boxdb.StoreBuilder
import com.sun.net.httpserver.HttpServer
import io.objectbox.BoxStore
import java.net.InetSocketAddress
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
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
import pl.obsalix.backend.pojo.indicator.Indicator
import pl.obsalix.backend.store.cache.DCachedObjectInfo
import pl.obsalix.backend.store.cache.ForecastCache
import pl.obsalix.backend.store.indicator.DIndicatorInfo
import pl.obsalix.backend.store.indicator.DIndicatorLevelConfigInfo
import pl.obsalix.backend.store.indicator.IndicatorsStore
import server.WeatherServer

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
    private val warsaw = runBlocking { api.getPlace(36917).obj!! }

    @After
    fun stop() {
        server?.stop(0)
    }

    private fun location(lat: Double, lon: Double) = Location("test").apply { latitude = lat; longitude = lon }

    @Test
    fun placesAndIndicatorsThroughPogodaApi() = runBlocking {
        assertEquals("Warszawa" to "Europe/Warsaw", warsaw.city to warsaw.timezoneId)
        assertEquals(listOf("Kraków"), api.getPlaces("krak").obj!!.map { it.city })
        assertEquals("Gdańsk", api.getPlaceByLocation(location(54.4, 18.6)).obj!!.city)
        val indicators = api.getIndicators().obj!!
        assertEquals(5, indicators.size)
        assertEquals(5, indicators[0].levelConfigurations.size)
        assertEquals("Mon, 02 Dec 2024 08:00:00 GMT", api.getIndicatorsHeader().headers()["Last-Modified"])
    }

    @Test
    fun forecastsThroughTheCacheBeginAtTheRequestedTime() = runBlocking {
        val today = LocalDate.now(ZoneId.of("Europe/Warsaw"))
        assertTrue(cache.load(warsaw, cache.currentDefinition).value!!.windows.size == 6)
        val days = cache.load(warsaw, cache.windowsDefinition).value!!
        assertEquals(45 to today, days.size to days[0].date)
        val hours = cache.load(warsaw, cache.windowsCacheDefinition).value!!
        assertEquals(240 to today.minusDays(1).atTime(23, 0), hours.size to hours[0].dateTime)
        assertEquals(60, cache.load(warsaw, cache.placeCacheDefinition).value!!.entries!!.size)
        assertEquals(60, cache.load(location(50.0, 20.0), cache.locationCacheDefinition).value!!.entries!!.size)
        assertEquals(24, cache.load(warsaw, cache.pollutionDefinition).value!!.caqi.size)
        assertEquals(listOf("Silny wiatr"), cache.load(warsaw, cache.alertsDefinition).value!!.map { it.title })
        assertEquals(5, cache.load(warsaw, cache.conditionsDefinition).value!!.size)
        val forecast = cache.load(ForecastCache.IndicatorForecastWeatherParams(warsaw, Indicator("Bieganie", "Sport", 1)), cache.conditionsCacheDefinition)
        assertEquals(today, forecast.value!![0].date)
        assertEquals("Zakopane", cache.load(45310L, cache.byIdCacheDefinition).value!!.city)
        assertTrue(cache.load(Unit, cache.simpleCacheDefinition).value!!.url.startsWith("http://127.0.0.1:18089/"))
    }

    @Test
    fun failuresMapToTheirExceptionsAndTheCacheServesItsStoredCopy() = runBlocking {
        assertEquals(404, (api.getPlace(1).cause as ServerException).httpResponseCode)
        val fresh = cache.load(warsaw, cache.currentDefinition)
        server!!.stop(0)
        server = null
        assertTrue(api.getPlace(36917).cause is NetworkException)
        val stored = cache.load(warsaw, cache.currentDefinition)
        assertTrue(stored.cause is NetworkException)
        assertEquals(fresh.time to fresh.value!!.currentTemperature, stored.time to stored.value!!.currentTemperature)
        server = HttpServer.create(InetSocketAddress("127.0.0.1", WeatherServer.PORT), 0).apply {
            createContext("/") { it.sendResponseHeaders(200, 2); it.responseBody.use { body -> body.write("{}".toByteArray()) } }
            start()
        }
        assertTrue(api.getPlace(36917).cause is ApiException)
    }
}
