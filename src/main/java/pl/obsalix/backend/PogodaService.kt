package pl.obsalix.backend

import airquality.AirQuality
import android.location.Location
import app.pollution.CaqiIndex
import app.widget.PollutionWidgetData
import app.widget.WeatherWidgetData
import app.widget.WidgetCurrentWeather
import app.widget.WidgetMockDayItem
import app.widget.WidgetMockHourItem
import com.google.android.gms.internal.measurement.e3_2
import favorites.FavoriteIndicatorsStore
import indicator.IndicatorConditionForecast
import io.objectbox.BoxStore
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import logging.AppLogger
import net.HttpClientFactory
import place.Place
import pl.obsalix.backend.PogodaService.State.InstallState2
import pl.obsalix.backend.api.PogodaApi
import pl.obsalix.backend.pojo.indicator.Indicator
import pl.obsalix.backend.pojo.indicator.IndicatorCondition
import pl.obsalix.backend.pojo.pollution.CAQILevel
import pl.obsalix.backend.pojo.pollution.ParcelableCAQIIndex
import pl.obsalix.backend.pojo.pollution.ParcelablePMIndex
import pl.obsalix.backend.pojo.pollution.ParcelablePollution
import pl.obsalix.backend.pojo.weather.DailyWindowData
import pl.obsalix.backend.pojo.weather.DetailedDailyWindow
import pl.obsalix.backend.pojo.weather.HourlyWeather
import weather.HourlyWindow
import pl.obsalix.backend.pojo.weather.SunMoonSetRise
import pl.obsalix.backend.store.cache.CacheableApiResponse
import pl.obsalix.backend.store.cache.ForecastCache
import pl.obsalix.backend.store.indicator.DFavoriteIndicatorInfo
import pl.obsalix.backend.store.indicator.IndicatorsStore
import pl.obsalix.backend.store.place.DGeoPlace
import pl.obsalix.backend.store.place.DMyPlace
import pl.obsalix.backend.store.place.PlaceStore
import pl.obsalix.backend.store.widgets.DWidgetConfigurationEntityInfo
import pl.obsalix.backend.sync.SyncPipeline
import widgets.WidgetStore
import java.time.LocalDate
import java.time.LocalDateTime
import java.util.concurrent.TimeUnit

object PogodaService {

    data class State(val type: InstallState2, val cause: Throwable?) {
        enum class InstallState2 {
            NOT_INITIALIZED,
            NOT_INSTALLED,
            INSTALLING,
            INSTALLED
        }
    }

    private val refreshIntervalMillis = TimeUnit.MILLISECONDS.convert(15, TimeUnit.MINUTES)
    private lateinit var appRemoteConfig: AppRemoteConfig
    private lateinit var boxStore: BoxStore
    private lateinit var favoriteIndicatorsStore: FavoriteIndicatorsStore
    private lateinit var indicatorsStore: IndicatorsStore
    private lateinit var placeStore: PlaceStore
    private lateinit var widgetStore: WidgetStore
    private lateinit var cacheStore: ForecastCache
    private lateinit var syncPipeline: SyncPipeline
    private lateinit var inMemoryData: InMemoryData

    private lateinit var api: PogodaApi
    private lateinit var httpClientFactory: HttpClientFactory
    var state = State(InstallState2.NOT_INITIALIZED, null)
        private set
    private var lastUpdateTime: Long = 0L
    private var pendingRefresh: Boolean = false

    fun install() {

        // The state change is posted to Dispatchers.Main, so every write to state after install
        // starts happens on the main thread, slightly after sync ends.
        fun endInstall(cause: Throwable?) {
            GlobalScope.launch(Dispatchers.Main) {
                if (cause == null) {

                    state = State(InstallState2.INSTALLED, null)
                    AppLogger.LoggerInstance.info("Installation finished with state, new state is $state")
                } else {

                    state = State(InstallState2.NOT_INSTALLED, cause)
                    AppLogger.LoggerInstance.info("Installation finished with error, new state is $state")

                }
            }
        }

        // Only NOT_INITIALIZED and NOT_INSTALLED act here; a call while INSTALLING or INSTALLED
        // does nothing, so repeated calls never start a second sync.
        if (state.type == InstallState2.NOT_INITIALIZED) {
            throw IllegalStateException("Service needs to be initialized first. Have you called init() before ?")
        } else if (state.type == InstallState2.NOT_INSTALLED) {
            AppLogger.LoggerInstance.info("Installation start, current state $state")
            state = State(InstallState2.INSTALLING, null)
            // A throw from sync() lands here and sets NOT_INSTALLED with the cause, which lets a
            // later install() call retry.
            val crashHandler = CoroutineExceptionHandler { _, e ->
                endInstall(e)
            }

            GlobalScope.launch(crashHandler) {
                syncPipeline.sync()
                endInstall(null)
            }
        }
    }

    suspend fun getConditions(place: Place): CacheableApiResponse<List<IndicatorCondition>?> {

        return cacheStore.load(place, cacheStore.conditionsDefinition)

    }

    fun addFavorite(indicator: Indicator) {
        favoriteIndicatorsStore.boxStore.runInTx {
            favoriteIndicatorsStore.putFavorite(indicator.id)
        }
    }

    fun removeFavorite(indicator: Indicator) {
        // Removes every row with this indicatorId, so duplicates go too; unlike addFavorite this
        // runs outside an explicit transaction.
        favoriteIndicatorsStore.box.query()
            .equal(DFavoriteIndicatorInfo.indicatorId, indicator.id)
            .build()
            .remove()
    }

    suspend fun getAlerts(place: Place) =
        cacheStore.load(place, cacheStore.alertsDefinition)

    suspend fun getCurrentPollution(place: Place) =
        cacheStore.load(place, cacheStore.pollutionDefinition)

    suspend fun getCurrentWeather(place: Place) =
        cacheStore.load(place, cacheStore.currentWeatherDefinition)

    fun getMyPlaceLive() = placeStore.myPlaceLive

    fun getCurrentPlace(): Place? {
        // Null when the box is empty or the row is not a Place; widget callers then fall back to
        // getDefaultPlace().
        return placeStore.myPlaceBox.query().build().findFirst() as? Place
    }

    suspend fun fetchPlaceByLocation(location: Location) =
        api.getPlaceByLocation(location)

    fun getPollutionWidgetData(): PollutionWidgetData {
        fun getMockCurrentPollution(): ParcelablePollution {
            val caqi = ParcelableCAQIIndex(
                LocalDateTime.now(),
                42,
                CAQILevel.LOW
            )
            return ParcelablePollution(
                listOf(caqi),
                ParcelablePMIndex(38, 4),
                ParcelablePMIndex(24, 4),
                ParcelablePMIndex(16, 4)
            )
        }

        val place = getCurrentPlace() ?: getDefaultPlace()
        val currentPollution = getMockCurrentPollution()
        return PollutionWidgetData(
            place,
            currentPollution
        )
    }

    fun getWidgetIds(): IntArray {
        val configurations = widgetStore.configurationBox.query()
            .equal(DWidgetConfigurationEntityInfo.placeId, -100L)
            .build()
            .use { it.find() }
        return configurations.map { it.appWidgetId }.map { it.toInt() }.toIntArray()
    }

    fun getWeatherWidgetData(): WeatherWidgetData {
        fun getMockPollution(): List<AirQuality> {
            val indices = listOf(
                CaqiIndex("2021-03-22 12:00:00", "30", "LOW"),
                CaqiIndex("2021-03-22 13:00:00", "50", "MEDIUM"),
                CaqiIndex("2021-03-22 14:00:00", "70", "HIGH"),
                CaqiIndex("2021-03-22 15:00:00", "100", "VERY_HIGH"),
                CaqiIndex("2021-03-22 16:00:00", "10", "VERY_LOW"),
                CaqiIndex("2021-03-22 17:00:00", "40", "MEDIUM"),
                CaqiIndex("2021-03-22 18:00:00", "20", "LOW")
            )
            // Each index is prepared before being exposed as AirQuality; first() in the
            // current-weather mock is the 12:00 entry.
            indices.forEach { it.prepare() }
            return indices.map<CaqiIndex, AirQuality> { it }
        }
        fun getMockCurrentWeather(): WidgetCurrentWeather {
            return WidgetCurrentWeather(
                23,
                24,
                1,
                getMockPollution().first()
            )
        }
        fun getMockWeatherHourly(): List<WidgetMockHourItem> {
            // Offsets 1 to 4 hours from now with minutes zeroed but seconds kept, e.g. 14:37:12
            // gives 15:00:12 up to 18:00:12 with values 24 to 27.
            return (1..4).map { index ->
                WidgetMockHourItem(
                    LocalDateTime.now().plusHours(index.toLong()).withMinute(0),
                    23 + index,
                    index
                )
            }
        }
        fun getMockWeatherDaily(): List<WidgetMockDayItem> {
            // Tomorrow through four days ahead, with values falling from 22 to 19.
            return (1..4).map { index ->
                WidgetMockDayItem(
                    LocalDate.now().plusDays(index.toLong()),
                    23 - index,
                    index
                )
            }
        }

        val place = getCurrentPlace() ?: getDefaultPlace()
        val currentWeather = getMockCurrentWeather()

        return WeatherWidgetData(
            place,
            currentWeather,
            getMockWeatherHourly(),
            getMockWeatherDaily(),
            isAirQualityShouldBeExposed()
        )
    }

    suspend fun get10DaysWeatherFromNow(place: Place): CacheableApiResponse<List<DailyWindowData>?> {
        val resp = cacheStore.load(place, cacheStore.windowsDefinition)
        // take(10) returns fewer items when the cache holds fewer, and a null value stays null.
        return CacheableApiResponse(
            resp.value?.take(10),
            resp.time,
            resp.cause
        )
    }

    suspend fun get240W1HoursWeatherFromNow(place: Place): CacheableApiResponse<List<HourlyWindow>?> {
        // The hour is truncated and the filter below is strict, so the current hour is dropped:
        // 14:37:12 becomes 14:00:00, an entry at 14:00 is removed and the list starts at 15:00.
        val currentTimeInLocation =
            e3_2.p(place).withMinute(0).withSecond(0).withNano(0)
        val resp = cacheStore.load(place, cacheStore.hourlyDefinition)

        return CacheableApiResponse(
            resp.value?.filter { it.dateTime > currentTimeInLocation },
            resp.time,
            resp.cause
        )
    }

    suspend fun get240W1HoursWeatherFromStartOfCurrentDay(place: Place): CacheableApiResponse<List<HourlyWindow>?> {
        // The cached hourly list is passed on without any time filter.
        val resp = cacheStore.load(place, cacheStore.hourlyDefinition)
        return CacheableApiResponse(
            resp.value,
            resp.time,
            resp.cause
        )
    }

    suspend fun get24HoursCAQIFromNow(place: Place): CacheableApiResponse<List<AirQuality>?> {
        val resp = cacheStore.load(place, cacheStore.pollutionDefinition)
        return CacheableApiResponse(
            resp.value?.caqi,
            resp.time,
            resp.cause
        )
    }

    suspend fun get24HoursWeatherFromNow(place: Place): CacheableApiResponse<List<HourlyWeather>?> {

        // Same strict cut as the hourly method, then at most 24 entries: at 14:37 with hourly
        // data, 15:00 through 14:00 of the next day remain.
        val currentTimeInLocation =
            e3_2.p(place).withMinute(0).withSecond(0).withNano(0)
        val resp = cacheStore.load(place, cacheStore.hourlyDefinition)
        return CacheableApiResponse(
            resp.value?.filter { it.dateTime > currentTimeInLocation }?.take(24),
            resp.time,
            resp.cause
        )

    }

    suspend fun get45DaysWeatherFromNow(place: Place): CacheableApiResponse<List<DetailedDailyWindow>?> {

        val resp = cacheStore.load(place, cacheStore.windowsDefinition)
        return CacheableApiResponse(
            resp.value,
            resp.time,
            resp.cause
        )
    }

    suspend fun getIndicatorCondition(
        place: Place,
        indicator: Indicator
    ): CacheableApiResponse<IndicatorCondition?> {
        val resp = cacheStore.load(place, cacheStore.conditionsDefinition)
        // toMap keeps the last entry when indicatorId repeats; an unknown id yields a null value
        // but still passes on time and cause.
        val conditionsPerId = resp.value?.map { it.indicatorId to it }?.toMap() ?: mapOf()

        return CacheableApiResponse(
            conditionsPerId[indicator.id],
            resp.time,
            resp.cause
        )
    }

    suspend fun getIndicatorConditionForecast(
        place: Place,
        indicator: Indicator
    ): CacheableApiResponse<List<IndicatorConditionForecast>?> {

        val params = ForecastCache.IndicatorForecastParams(place, indicator)
        val resp = cacheStore.load(params, cacheStore.indicatorForecastDefinition)
        val mapped = resp.value?.map { f ->
            val config = indicatorsStore.findLevelConfig(indicator.id, f.level)
            IndicatorConditionForecast(
                f.date,
                f.score,
                f.level,
                config?.msg ?: "",
                f.weatherIconId
            )
        }
        return CacheableApiResponse(
            mapped,
            resp.time,
            resp.cause
        )
    }

    suspend fun getSunMonSetRise(place: Place): CacheableApiResponse<Map<LocalDate, SunMoonSetRise>> {

        val resp = cacheStore.load(place, cacheStore.windowsDefinition)
        // Days with neither sun nor moon data are left out; a repeated date keeps the last window,
        // and a null cache value gives an empty map, never null.
        val mapped = resp.value?.mapNotNull { window ->
            val params = window.parameters
            if (params.sun == null && params.moon == null) {
                null
            } else {
                window.date to SunMoonSetRise(params.sun, params.moon)
            }
        }?.toMap() ?: mapOf()

        return CacheableApiResponse(
            mapped,
            resp.time,
            resp.cause
        )

    }

    fun getDefaultPlace(): Place {
        return inMemoryData.defaultPlace
    }

    fun getCurrentLocale(): String {
        return AppPreferences.currentLocale
    }

    fun setCurrentLocale(language: String) {
        AppPreferences.currentLocale = language
    }

    fun setCurrentApiLanguage(language: String) {
        AppPreferences.currentApiLanguage = language
    }

    fun saveGeoPlace(place: Place, location: Location) {
        AppPreferences.setLocation(location)
        val geoPlaceBox = placeStore.geoPlaceBox
        val geoPlaceEntity = DGeoPlace.create(place)
        // removeAll and put share one transaction, so readers never see an empty box in between
        // and at most one geo place remains.
        geoPlaceBox.store.runInTx {
            geoPlaceBox.removeAll()
            geoPlaceBox.put(geoPlaceEntity)
        }
    }

    fun savePlace(location: Location?, place: Place, fetchLocation: Boolean) {

        placeStore.saveMyPlace(DMyPlace.create(place))
        // With no location and fetchLocation true, the stored geo place and location are kept.
        if (location != null) {
            saveGeoPlace(place, location)
        } else if (!fetchLocation) {
            placeStore.geoPlaceBox.removeAll()
            AppPreferences.setLocation(null)
        }
    }

    fun setAutoLocalization(un: Boolean) {

        AppPreferences.autoLocalization = un
        // Turning it on clears pendingRefresh; turning it off also drops the saved geo place and
        // location.
        if (un) {
            pendingRefresh = false
        } else {
            placeStore.geoPlaceBox.removeAll()
            AppPreferences.setLocation(null)
        }
    }

    fun setThemeStyle(position: Int) {
        AppPreferences.themeStyle = position
    }

    /**
     * Generate a new unique number
     */
    fun nextUniqueCounter(): Int {
        // The read and the increment must not interleave between threads; the lock is this object,
        // so only callers in this process that go through here are serialized.
        synchronized(this) {
            val last = AppPreferences.uniqueCounter
            AppPreferences.uniqueCounter = last + 1
            // The value before the increment is returned, so a stored 7 yields 7 and leaves 8 for
            // the next call.
            return last
        }
    }

    fun getIndicators(): List<Indicator> {
        val query = indicatorsStore.indicatorBox.all
        return query.map {
            Indicator(it.name, it.category, it.id)
        }
    }

    /**
     * Return true if the air quality forecast should be exposed in the current month
     */
    fun isAirQualityShouldBeExposed(): Boolean {
        val exposedMonths = inMemoryData.airQualityExposedMonths
        // Month values run from 1 for January to 12 for December, so the configured months must
        // use that numbering.
        val currentMonth = LocalDate.now().month.value
        return exposedMonths.contains(currentMonth)
    }
}
