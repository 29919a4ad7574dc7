/*
 * Serves as the single backend entry point for the app. init() builds the HTTP and API clients, an
 * object database from a schema assembled in code, the stores on top of it and a two-stage sync
 * pipeline, then sets the state to NOT_INSTALLED. install() then moves the state to INSTALLING,
 * runs the pipeline in a background coroutine and posts INSTALLED, or NOT_INSTALLED with the
 * error, back on the main dispatcher. Many read methods call the forecast cache's load() with a
 * named definition, then trim or reshape the value while passing its time and cause through
 * unchanged. Place, locale and preference setters write to the place store's boxes and
 * AppPreferences, and a long tail of one-line members forwards to them under other names.
 */
package pl.obsalix.backend

import airquality.AirQuality
import android.app.Application
import boxdb.EntityBox
import com.chibatching.kotpref.AppContext
import boxdb.IdUid
import boxdb.SchemaBuilder
import boxdb.StoreBuilder
import java.io.File
import pl.obsalix.backend.store.cache.DCachedObjectInfo
import pl.obsalix.backend.store.indicator.DIndicatorInfo
import pl.obsalix.backend.store.indicator.DIndicatorLevelConfigInfo
import pl.obsalix.backend.store.place.FavoritePlaceInfo
import pl.obsalix.backend.store.place.GeoPlaceInfo
import pl.obsalix.backend.store.place.LastPlaceInfo
import pl.obsalix.backend.store.place.MyPlaceInfo
import pl.obsalix.backend.store.widgets.DWidgetConfiguration
import pl.obsalix.backend.store.widgets.DWidgetDataEntityInfo
import pl.obsalix.pogoda.AppConfig
import android.location.Location
import app.pollution.CaqiIndex
import app.widget.PollutionWidgetData
import app.widget.WeatherWidgetData
import app.widget.WidgetCurrentWeather
import app.widget.WidgetMockDayItem
import app.widget.WidgetMockHourItem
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
import pl.obsalix.backend.pojo.weather.HourlyWindowData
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
import pl.obsalix.pogoda.utils.extensions.getLocalDateTime
import widgets.WidgetStore
import java.time.LocalDate
import java.time.LocalDateTime
import java.util.concurrent.TimeUnit

object PogodaService {

    /**
     * Pairs the install stage with the error that ended the last failed install; cause is only set
     * on the NOT_INSTALLED state that install() posts after the pipeline throws.
     */
    data class State(val type: InstallState2, val cause: Throwable?) {
        val installState get() = type
        val error get() = cause

        /**
         * The stages advance NOT_INITIALIZED → NOT_INSTALLED in init(), then NOT_INSTALLED →
         * INSTALLING → INSTALLED in install(). A failed install drops back to NOT_INSTALLED, so
         * install() can be called again.
         */
        enum class InstallState2 {
            NOT_INITIALIZED,
            NOT_INSTALLED,
            INSTALLING,
            INSTALLED
        }
    }

    /**
     * Fifteen minutes expressed in milliseconds: 15 × 60 × 1000 = 900000.
     */
    val locationUpdateInterval = TimeUnit.MILLISECONDS.convert(15, TimeUnit.MINUTES)
    /**
     * Every lateinit field below is assigned only inside init(). Reading one before init() has run
     * throws UninitializedPropertyAccessException.
     */
    lateinit var remoteConfig: AppRemoteConfig
    lateinit var boxStore: BoxStore
    lateinit var favoriteIndicatorsStore: FavoriteIndicatorsStore
    lateinit var indicatorsStore: IndicatorsStore
    lateinit var placeStore: PlaceStore
    lateinit var widgetStore: WidgetStore
    lateinit var cacheStore: ForecastCache
    lateinit var syncPipeline: SyncPipeline
    lateinit var inMemoryData: InMemoryData

    lateinit var api: PogodaApi
    lateinit var httpClient: HttpClientFactory
    /**
     * Only init() and install() in this module move the state; other modules can read it but not
     * assign it.
     */
    var state = State(InstallState2.NOT_INITIALIZED, null)
        internal set
    val serviceState get() = state
    /**
     * Starts at 0 until a caller records a location update time.
     */
    var lastLocationUpdateTime: Long = 0L
    private var pendingRefresh: Boolean = false

    // Set by the location screens; nothing here reads them.
    var isLiveLocation = false
    var locationRequested = false
    var userPlaceChanged = false
    var isLoading = false
    var lastPermissionCheck = 0L

    /**
     * Builds the API client, the database, the stores and the sync pipeline; the application calls it once from onCreate.
     */
    fun init(app: Application) {
        // Runs before the double-init check below, so a second init() call still re-initializes
        // the preference context before it throws.
        AppContext.init(app)
        val apiConfiguration = PogodaApi.Configuration(
            environment = AppConfig.getApiEnvironment(),
            apiLanguage = AppPreferences.apiLanguage
        )
        val httpClientConfiguration = HttpClientFactory.Configuration()
        // Rejects any call after the first successful one, because the last line of init() leaves
        // the state at NOT_INSTALLED or later.
        if (PogodaService.state.type != InstallState2.NOT_INITIALIZED) {
            throw IllegalStateException("Service already initialized. Multiple call not allowed")
        }
        PogodaService.httpClient = HttpClientFactory(app, httpClientConfiguration)
        // The same IO dispatcher is handed to the API client and to every store built below.
        val dispatcher = Dispatchers.IO
        PogodaService.api = PogodaApi(dispatcher, app, apiConfiguration, PogodaService.httpClient)

        // Builds the serialized database model of all stored entities
        val schemaBuilder = SchemaBuilder()
        // These last-used entity, index and relation ids and uids must match the highest ones
        // declared below. Here lastEntityId 10 and its uid are those of DWidgetData, so a new
        // entity must take id 11 and update both values.
        schemaBuilder.lastEntityId = 10
        schemaBuilder.lastEntityUid = 5277859403804093754L
        schemaBuilder.lastIndexId = 0
        schemaBuilder.lastIndexUid = 0L
        schemaBuilder.lastRelationId = 0
        schemaBuilder.lastRelationUid = 0L

        // Each entity block declares the entity's id and uid, then its last property id and uid,
        // which repeat those of its highest-numbered property. It then declares each property with
        // a type code, name, id and uid, and ends with entityDone(). The flags on the first
        // property of each entity mark its key column.
        val cachedObjectSchema = schemaBuilder.EntitySchema("DCachedObject")
        cachedObjectSchema.id(9, 122170592749631272L)
        cachedObjectSchema.lastPropertyId(5, 5062201244797770146L)
        val cachedObjectIdProperty = cachedObjectSchema.property(6, "id")
        cachedObjectIdProperty.id(1, 3287177994803351020L)
        cachedObjectIdProperty.flags(1)
        cachedObjectSchema.property(6, "requestTypeId").id(2, 6697350016339426586L)
        cachedObjectSchema.property(9, "url").id(3, 5195950777491283775L)
        cachedObjectSchema.property(9, "data").id(4, 8878659252895055032L)
        cachedObjectSchema.property(6, "timestampMs").id(5, 5062201244797770146L)
        cachedObjectSchema.entityDone()

        val favoriteIndicatorSchema = schemaBuilder.EntitySchema("DFavoriteIndicator")
        favoriteIndicatorSchema.id(3, 817497770562441026L)
        favoriteIndicatorSchema.lastPropertyId(3, 4923576834327601139L)
        val favoriteIndicatorDbIdProperty = favoriteIndicatorSchema.property(6, "dbId")
        favoriteIndicatorDbIdProperty.id(1, 7941712786527818068L)
        favoriteIndicatorDbIdProperty.flags(1)
        favoriteIndicatorSchema.property(6, "id").id(2, 5941517408319372729L)
        favoriteIndicatorSchema.property(6, "insertTime").id(3, 4923576834327601139L)
        favoriteIndicatorSchema.entityDone()

        val favoritePlaceSchema = schemaBuilder.EntitySchema("DFavoritePlace")
        favoritePlaceSchema.id(4, 4282141406589110741L)
        favoritePlaceSchema.lastPropertyId(6, 7690582226002134234L)
        val favoritePlaceIdProperty = favoritePlaceSchema.property(6, "id")
        favoritePlaceIdProperty.id(1, 1572392714881998892L)
        favoritePlaceIdProperty.flags(129)
        favoritePlaceSchema.property(9, "city").id(2, 4597040574197073153L)
        favoritePlaceSchema.property(9, "region").id(3, 2737790287694560102L)
        favoritePlaceSchema.property(9, "country").id(4, 6870736127258486743L)
        favoritePlaceSchema.property(9, "timezoneId").id(5, 881025071937407863L)
        favoritePlaceSchema.property(6, "timestamp").id(6, 7690582226002134234L)
        favoritePlaceSchema.entityDone()

        val geoPlaceSchema = schemaBuilder.EntitySchema("DGeoPlace")
        geoPlaceSchema.id(7, 9123174432859442295L)
        geoPlaceSchema.lastPropertyId(5, 8094446440058734551L)
        val geoPlaceIdProperty = geoPlaceSchema.property(6, "id")
        geoPlaceIdProperty.id(1, 7705413635683963004L)
        geoPlaceIdProperty.flags(129)
        geoPlaceSchema.property(9, "city").id(2, 5733871681093023591L)
        geoPlaceSchema.property(9, "region").id(3, 7565382693603712290L)
        geoPlaceSchema.property(9, "country").id(4, 1527874842233557160L)
        geoPlaceSchema.property(9, "timezoneId").id(5, 8094446440058734551L)
        geoPlaceSchema.entityDone()

        val indicatorSchema = schemaBuilder.EntitySchema("DIndicator")
        indicatorSchema.id(2, 5942281408035501426L)
        indicatorSchema.lastPropertyId(4, 5571348307903243351L)
        val indicatorDbIdProperty = indicatorSchema.property(6, "dbId")
        indicatorDbIdProperty.id(1, 6828520426171985244L)
        indicatorDbIdProperty.flags(1)
        indicatorSchema.property(6, "id").id(2, 8811551073129255389L)
        indicatorSchema.property(9, "name").id(3, 7212304836887238532L)
        indicatorSchema.property(9, "category").id(4, 5571348307903243351L)
        indicatorSchema.entityDone()

        val indicatorLevelConfigSchema = schemaBuilder.EntitySchema("DIndicatorLevelConfig")
        indicatorLevelConfigSchema.id(1, 8255704848539985674L)
        indicatorLevelConfigSchema.lastPropertyId(5, 6784356424713289978L)
        val indicatorLevelConfigDbIdProperty = indicatorLevelConfigSchema.property(6, "dbId")
        indicatorLevelConfigDbIdProperty.id(1, 1776327719774328478L)
        indicatorLevelConfigDbIdProperty.flags(1)
        indicatorLevelConfigSchema.property(6, "indicatorId").id(2, 6735054351397713516L)
        // This is the only property in the schema with flags 2, and the only type-5 property that
        // carries flags.
        val indicatorLevelProperty = indicatorLevelConfigSchema.property(5, "level")
        indicatorLevelProperty.id(3, 2991064578321961938L)
        indicatorLevelProperty.flags(2)
        indicatorLevelConfigSchema.property(9, "msg").id(4, 5438172573748433110L)
        indicatorLevelConfigSchema.property(9, "description").id(5, 6784356424713289978L)
        indicatorLevelConfigSchema.entityDone()

        val lastPlaceSchema = schemaBuilder.EntitySchema("DLastPlace")
        lastPlaceSchema.id(6, 6330571755973701956L)
        lastPlaceSchema.lastPropertyId(6, 1835573429545509986L)
        val lastPlaceIdProperty = lastPlaceSchema.property(6, "id")
        lastPlaceIdProperty.id(1, 8555503525316027323L)
        lastPlaceIdProperty.flags(129)
        lastPlaceSchema.property(9, "city").id(2, 8397317653366004297L)
        lastPlaceSchema.property(9, "region").id(3, 8867952426568284436L)
        lastPlaceSchema.property(9, "country").id(4, 2410437337706860590L)
        lastPlaceSchema.property(9, "timezoneId").id(5, 6738550554609427090L)
        lastPlaceSchema.property(6, "timestamp").id(6, 1835573429545509986L)
        lastPlaceSchema.entityDone()

        val myPlaceSchema = schemaBuilder.EntitySchema("DMyPlace")
        myPlaceSchema.id(5, 5106947102462320194L)
        myPlaceSchema.lastPropertyId(5, 6887513660644029702L)
        val myPlaceIdProperty = myPlaceSchema.property(6, "id")
        myPlaceIdProperty.id(1, 6846819550120136301L)
        myPlaceIdProperty.flags(129)
        myPlaceSchema.property(9, "city").id(2, 8111219665741817264L)
        myPlaceSchema.property(9, "region").id(3, 4893543806738119848L)
        myPlaceSchema.property(9, "country").id(4, 3602482704278727704L)
        myPlaceSchema.property(9, "timezoneId").id(5, 6887513660644029702L)
        myPlaceSchema.entityDone()

        val widgetConfigurationSchema = schemaBuilder.EntitySchema("DWidgetConfiguration")
        widgetConfigurationSchema.id(8, 7561581253040266276L)
        widgetConfigurationSchema.lastPropertyId(7, 5701052961029386538L)
        val widgetConfigurationIdProperty = widgetConfigurationSchema.property(6, "widgetId")
        widgetConfigurationIdProperty.id(1, 148203532554502806L)
        widgetConfigurationIdProperty.flags(129)
        widgetConfigurationSchema.property(5, "widgetType").id(2, 3564535688973259514L)
        // Property ids follow declaration history, not position. widgetCurrentLayoutType has id 6
        // and alpha has id 7, which is why lastPropertyId below is 7.
        widgetConfigurationSchema.property(5, "widgetCurrentLayoutType").id(6, 5334591193970542256L)
        widgetConfigurationSchema.property(6, "placeId").id(3, 2109697868576335749L)
        widgetConfigurationSchema.property(5, "theme").id(4, 5722578832513385793L)
        // transparentOld stays in the schema because the alpha migration near the end of init()
        // still reads it.
        widgetConfigurationSchema.property(1, "transparentOld").id(5, 8793586383189372743L)
        widgetConfigurationSchema.property(8, "alpha").id(7, 5701052961029386538L)
        widgetConfigurationSchema.entityDone()

        val widgetDataSchema = schemaBuilder.EntitySchema("DWidgetData")
        widgetDataSchema.id(10, 5277859403804093754L)
        widgetDataSchema.lastPropertyId(2, 816999461981840949L)
        val widgetDataIdProperty = widgetDataSchema.property(6, "widgetId")
        widgetDataIdProperty.id(1, 9082654366888155866L)
        widgetDataIdProperty.flags(129)
        widgetDataSchema.property(9, "data").id(2, 816999461981840949L)
        widgetDataSchema.entityDone()

        // Serializes the model as one table: the "default" name, the entity list and the last-id
        // structs. The byte array is handed to StoreBuilder.
        val schemaWriter = schemaBuilder.writer
        val nameOffset = schemaWriter.createString("default")
        val entitiesOffset = schemaBuilder.createOffsetVector(schemaBuilder.entityOffsets)
        // Reserves nine field slots. The fields written below use slots 0 to 5 and 7.
        schemaWriter.startTable(9)
        schemaWriter.addOffset(1, nameOffset, 0)
        schemaWriter.addInt(0, 2, 0)
        // Field 2 is the long 1.
        schemaWriter.addLong(2, 1L, 0L)
        schemaWriter.addOffset(3, entitiesOffset, 0)
        val lastEntityId = schemaBuilder.lastEntityId
        // lastEntityId, lastIndexId and lastRelationId are all assigned above, so with the values
        // given here each of these three structs is written.
        if (lastEntityId != null) {
            schemaWriter.addStruct(4, IdUid.createIdUid(schemaWriter, lastEntityId, schemaBuilder.lastEntityUid), 0)
        }
        val lastIndexId = schemaBuilder.lastIndexId
        if (lastIndexId != null) {
            schemaWriter.addStruct(5, IdUid.createIdUid(schemaWriter, lastIndexId, schemaBuilder.lastIndexUid), 0)
        }
        val lastRelationId = schemaBuilder.lastRelationId
        if (lastRelationId != null) {
            schemaWriter.addStruct(7, IdUid.createIdUid(schemaWriter, lastRelationId, schemaBuilder.lastRelationUid), 0)
        }
        val modelOffset = schemaWriter.endTable()
        // Writes the root offset, which points forward to the model table.
        schemaWriter.finish(modelOffset)
        // Copies out only the finished bytes of the buffer, from the root offset to the end.
        val modelBytes = schemaWriter.sizedByteArray()

        // Each entity info registered here must correspond to one of the ten entity schemas
        // written into modelBytes above.
        val storeBuilder = StoreBuilder(modelBytes)
        storeBuilder.entity(DCachedObjectInfo.instance)
        storeBuilder.entity(DFavoriteIndicatorInfo.instance)
        storeBuilder.entity(FavoritePlaceInfo.instance)
        storeBuilder.entity(GeoPlaceInfo.instance)
        storeBuilder.entity(DIndicatorInfo.instance)
        storeBuilder.entity(DIndicatorLevelConfigInfo.instance)
        storeBuilder.entity(LastPlaceInfo.instance)
        storeBuilder.entity(MyPlaceInfo.instance)
        storeBuilder.entity(DWidgetConfigurationEntityInfo.instance)
        storeBuilder.entity(DWidgetDataEntityInfo.instance)
        // Naming the store is only allowed while no explicit directory is set. With a fresh
        // builder the directory is still null, so this check passes.
        if (storeBuilder.directory != null) {
            throw IllegalArgumentException("Already has directory, cannot assign name")
        }
        storeBuilder.name = "db"

        val storeContext: Any? = try {
            // Gets the application context through reflection and stores it on the builder. Any
            // reflection failure is rethrown as a RuntimeException, so init() aborts.
            val getApplicationContext = app.javaClass.getMethod("getApplicationContext")
            getApplicationContext.invoke(app)
        } catch (e: Exception) {
            throw RuntimeException("context must be a valid Android Context", e)
        }
        storeBuilder.context = storeContext

        val filesDir: File? = try {
            val getFilesDir = app.javaClass.getMethod("getFilesDir")
            // A null from getFilesDir() is retried exactly once. A second null reaches the check
            // below and throws IllegalStateException.
            var dir = getFilesDir.invoke(app) as File?
            if (dir == null) {
                System.err.println("getFilesDir() returned null - retrying once...")
                dir = getFilesDir.invoke(app) as File?
            }
            dir
        } catch (e: Exception) {
            throw RuntimeException(
                "Could not init with given Android context (must be sub class of android.content.Context)",
                e
            )
        }
        if (filesDir == null) {
            throw IllegalStateException("Android files dir is null")
        }
        if (!filesDir.exists()) {
            throw IllegalStateException("Android files dir does not exist")
        }
        // The database lives under filesDir/objectbox/<name>. The builder name was set to "db"
        // above, so storeName becomes "db" and the directory resolves to filesDir/objectbox/db.
        // The "objectbox" default is used only when the builder name is null.
        var storeName = "objectbox"
        val baseDir = File(filesDir, "objectbox")
        if (!baseDir.exists()) {
            // mkdir() creates one level only, so the check after it turns a failed creation into
            // an exception instead of a later open error.
            baseDir.mkdir()
            if (!baseDir.exists()) {
                throw RuntimeException("Could not init Android base dir at " + baseDir.absolutePath)
            }
        }
        if (!baseDir.isDirectory) {
            throw RuntimeException("Android base dir is not a dir: " + baseDir.absolutePath)
        }
        if (storeBuilder.directory == null) {
            val name = storeBuilder.name
            if (name != null) {
                storeName = name
            }
            storeBuilder.name = storeName
            storeBuilder.directory = File(baseDir, storeName)
        }

        // Opens the database. The stores below are created in dependency order: ForecastCache
        // needs the indicators store, InMemoryData needs the remote config and the cache, so
        // moving a line up would reference an unassigned lateinit field.
        val boxStore = BoxStore(storeBuilder)
        PogodaService.boxStore = boxStore
        PogodaService.placeStore = PlaceStore(dispatcher, PogodaService.boxStore, PogodaService.api)
        PogodaService.widgetStore = WidgetStore(PogodaService.boxStore)
        PogodaService.favoriteIndicatorsStore = FavoriteIndicatorsStore(PogodaService.boxStore)
        // The remote config is built with the API configuration's request timeout.
        val remoteConfig = AppRemoteConfig(apiConfiguration.requestTimeoutMillis)
        PogodaService.remoteConfig = remoteConfig
        val indicatorsStore = IndicatorsStore(dispatcher, PogodaService.boxStore, remoteConfig, PogodaService.api)
        PogodaService.indicatorsStore = indicatorsStore
        val cacheStore = ForecastCache(dispatcher, PogodaService.boxStore, PogodaService.api, indicatorsStore)
        PogodaService.cacheStore = cacheStore
        PogodaService.inMemoryData = InMemoryData(dispatcher, PogodaService.remoteConfig, cacheStore)

        // Groups the sync jobs into two named stages. The cache and remote config are in "First";
        // the place store, indicators store and in-memory data are in "Second". install() runs
        // them all through sync().
        PogodaService.syncPipeline = SyncPipeline(
            listOf(
                SyncPipeline.Stage(
                    dispatcher, "First", listOf(
                        SyncPipeline.Job("CacheStore", PogodaService.cacheStore),
                        SyncPipeline.Job("Remote Config", PogodaService.remoteConfig)
                    )
                ),
                SyncPipeline.Stage(
                    dispatcher, "Second", listOf(
                        SyncPipeline.Job("PlaceStore", PogodaService.placeStore),
                        SyncPipeline.Job("IndicatorsStore", PogodaService.indicatorsStore),
                        SyncPipeline.Job("InMemoryData", PogodaService.inMemoryData)
                    )
                )
            )
        )

        // Stores the version string in preferences on every start where it differs.
        if (AppPreferences.appVersionPref != "1.2.45") {
            AppPreferences.appVersionPref = "1.2.45"
        }

        // Migrate widget configurations from the transparent flag to alpha
        if (!AppPreferences.transparentToAlphaMigrationPref) {
            val configurationBox = PogodaService.widgetStore.configurationBox as EntityBox<DWidgetConfiguration>
            val widgetsConfiguration = configurationBox.getAll()
                .map {
                    it.alpha = if (it.transparentOld) 0.0 else 1.0
                    it
                }
            configurationBox.put(widgetsConfiguration)
            AppPreferences.transparentToAlphaMigrationPref = true
        }

        // Setting this state last means a throw anywhere above leaves the service NOT_INITIALIZED,
        // so a later install() still rejects the call.
        PogodaService.state = State(InstallState2.NOT_INSTALLED, null)
    }

    /**
     * Does nothing when the state is INSTALLING or INSTALLED, so repeated calls while a sync runs,
     * or after it succeeded, start no second sync.
     */
    fun install() {

        // Posts the final state on the main dispatcher. INSTALLING is set synchronously on the
        // caller's thread, but the outcome is set later on main, so a reader may still see
        // INSTALLING just after the pipeline ends.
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

        if (state.type == InstallState2.NOT_INITIALIZED) {
            throw IllegalStateException("Service needs to be initialized first. Have you called init() before ?")
        } else if (state.type == InstallState2.NOT_INSTALLED) {
            AppLogger.LoggerInstance.info("Installation start, current state $state")
            // Set before the coroutine starts, so a second install() on the same thread sees
            // INSTALLING and returns at once.
            state = State(InstallState2.INSTALLING, null)
            // An exception thrown by the pipeline reaches this handler instead of
            // endInstall(null), which records NOT_INSTALLED with that exception as cause.
            val crashHandler = CoroutineExceptionHandler { _, e ->
                endInstall(e)
            }

            GlobalScope.launch(crashHandler) {
                syncPipeline.sync()
                endInstall(null)
            }
        }
    }

    fun onAppStarted() = install()
    fun initialize() = install()

    /**
     * Loads the conditions for every indicator at the place. getIndicatorCondition() uses the same
     * data and picks one entry out of it.
     */
    suspend fun getConditions(place: Place): CacheableApiResponse<List<IndicatorCondition>?> {

        return cacheStore.load(place, cacheStore.conditionsDefinition)

    }

    fun addFavorite(indicator: Indicator) {
        // Runs the put inside a database transaction on the favorites store's box store.
        favoriteIndicatorsStore.boxStore.runInTx {
            favoriteIndicatorsStore.putFavorite(indicator.id)
        }
    }

    /**
     * Deletes every favorite row whose id equals the indicator's id, so duplicates go too.
     * Removing an indicator that is not a favorite deletes nothing. use() closes the query
     * afterwards.
     */
    fun removeFavorite(indicator: Indicator) {
        favoriteIndicatorsStore.box.query()
            .equal(DFavoriteIndicatorInfo.id, indicator.id)
            .build()
            .use { it.remove() }
    }

    suspend fun getAlerts(place: Place) =
        cacheStore.load(place, cacheStore.alertsDefinition)

    suspend fun getCurrentPollution(place: Place) =
        cacheStore.load(place, cacheStore.pollutionDefinition)

    suspend fun getCurrentWeather(place: Place) =
        cacheStore.load(place, cacheStore.currentDefinition)

    /**
     * Returns the place store's live source for the selected place.
     */
    fun getMyPlaceLive() = placeStore.myPlaceLive

    fun getCurrentPlace(): Place? {
        // Reads the first stored my-place row. The result is null when the box is empty or when
        // that row is not a Place.
        return placeStore.myPlaceBox.query().build().use { it.findFirst() } as? Place
    }

    suspend fun fetchPlaceByLocation(location: Location) =
        api.getPlace(location)

    /**
     * The place falls back to the default place from in-memory data when no my-place row is
     * stored.
     */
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

    /**
     * Keeps only the configurations whose placeId equals -100 and returns their widget ids,
     * converting each Long id to Int.
     */
    fun getWidgetIds(): IntArray {
        val configurations = widgetStore.configurationBox.query()
            .equal(DWidgetConfigurationEntityInfo.placeIdProperty, -100L)
            .build()
            .use { it.find() }
        return configurations.map { it.widgetId }.map { it.toInt() }.toIntArray()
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
            indices.forEach { it.validate() }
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
            return (1..4).map { index ->
                WidgetMockHourItem(
                    LocalDateTime.now().plusHours(index.toLong()).withMinute(0),
                    23 + index,
                    index
                )
            }
        }
        fun getMockWeatherDaily(): List<WidgetMockDayItem> {
            return (1..4).map { index ->
                WidgetMockDayItem(
                    LocalDate.now().plusDays(index.toLong()),
                    23 - index,
                    index
                )
            }
        }

        // The place uses the same fallback as the pollution widget. The last argument reflects
        // whether the current month is one of the air-quality months.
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

    /**
     * Keeps the first ten daily windows, or fewer if fewer are cached. A null value stays null,
     * and time and cause are passed on as loaded.
     */
    suspend fun get10DaysWeatherFromNow(place: Place): CacheableApiResponse<List<DailyWindowData>?> {
        val resp = cacheStore.load(place, cacheStore.windowsDefinition)
        return CacheableApiResponse(
            resp.value?.take(10),
            resp.time,
            resp.cause
        )
    }

    /**
     * Truncates the current time in the place's time zone to the hour and keeps only windows
     * strictly after it. At 14:37 the cut-off is 14:00, so the 14:00 window is dropped and 15:00
     * onward is kept.
     */
    suspend fun get240W1HoursWeatherFromNow(place: Place): CacheableApiResponse<List<HourlyWindow>?> {
        val currentTimeInLocation =
            place.timezoneId.getLocalDateTime().withMinute(0).withSecond(0).withNano(0)
        val resp = cacheStore.load(place, cacheStore.windowsCacheDefinition)

        return CacheableApiResponse(
            resp.value?.filter { it.dateTime > currentTimeInLocation },
            resp.time,
            resp.cause
        )
    }

    /**
     * Returns the cached hourly windows without any time filter, unlike the "FromNow" variant
     * above.
     */
    suspend fun get240W1HoursWeatherFromStartOfCurrentDay(place: Place): CacheableApiResponse<List<HourlyWindow>?> {
        val resp = cacheStore.load(place, cacheStore.windowsCacheDefinition)
        return CacheableApiResponse(
            resp.value,
            resp.time,
            resp.cause
        )
    }

    /**
     * Extracts only the CAQI list from the cached pollution value. The result is null when nothing
     * is cached.
     */
    suspend fun get24HoursCAQIFromNow(place: Place): CacheableApiResponse<List<AirQuality>?> {
        val resp = cacheStore.load(place, cacheStore.pollutionDefinition)
        return CacheableApiResponse(
            resp.value?.caqi,
            resp.time,
            resp.cause
        )
    }

    /**
     * Uses the same strictly-after-the-hour cut-off as above, then keeps at most 24 windows. At
     * 14:37 the result starts at 15:00 and ends no later than 14:00 the next day.
     */
    suspend fun get24HoursWeatherFromNow(place: Place): CacheableApiResponse<List<HourlyWindowData>?> {

        val currentTimeInLocation =
            place.timezoneId.getLocalDateTime().withMinute(0).withSecond(0).withNano(0)
        val resp = cacheStore.load(place, cacheStore.windowsCacheDefinition)
        return CacheableApiResponse(
            resp.value?.filter { it.dateTime > currentTimeInLocation }?.take(24),
            resp.time,
            resp.cause
        )

    }

    /**
     * Returns every cached daily window, while get10DaysWeatherFromNow() trims the same data to
     * ten.
     */
    suspend fun get45DaysWeatherFromNow(place: Place): CacheableApiResponse<List<DetailedDailyWindow>?> {

        val resp = cacheStore.load(place, cacheStore.windowsDefinition)
        return CacheableApiResponse(
            resp.value,
            resp.time,
            resp.cause
        )
    }

    /**
     * Indexes the place's conditions by indicator id and returns the one for the given indicator.
     * If two entries share an id, toMap() keeps the later one; a null cache value or an unknown id
     * yields null.
     */
    suspend fun getIndicatorCondition(
        place: Place,
        indicator: Indicator
    ): CacheableApiResponse<IndicatorCondition?> {
        val resp = cacheStore.load(place, cacheStore.conditionsDefinition)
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

        // Loads the forecast keyed by both place and indicator. Each entry gets the message of the
        // level config matching its level; a level without a config gets an empty message.
        val params = ForecastCache.IndicatorForecastWeatherParams(place, indicator)
        val resp = cacheStore.load(params, cacheStore.conditionsCacheDefinition)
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

    /**
     * Keys sun and moon data by day and skips days that have neither. The map is never null: a
     * null cache value gives an empty map, and a repeated date keeps its last entry.
     */
    suspend fun getSunMonSetRise(place: Place): CacheableApiResponse<Map<LocalDate, SunMoonSetRise>> {

        val resp = cacheStore.load(place, cacheStore.windowsDefinition)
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

    /**
     * Needs inMemoryData, so it is only usable after init().
     */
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

    /**
     * Saves the location to preferences first, then replaces the whole geo-place box in one
     * transaction. Because of this, at most one geo place is stored after the call.
     */
    fun saveGeoPlace(place: Place, location: Location) {
        AppPreferences.setLocation(location)
        val geoPlaceBox = placeStore.geoPlaceBox
        val geoPlaceEntity = DGeoPlace.create(place)
        geoPlaceBox.store.runInTx {
            geoPlaceBox.removeAll()
            geoPlaceBox.put(geoPlaceEntity)
        }
    }

    /**
     * Always stores the chosen place as my place. With a location it also replaces the geo place.
     * Without a location and with fetchLocation false it clears the geo place and stored location.
     * Without a location and with fetchLocation true it leaves both as they were.
     */
    fun savePlace(location: Location?, place: Place, fetchLocation: Boolean) {

        placeStore.saveMyPlace(DMyPlace.create(place))
        if (location != null) {
            saveGeoPlace(place, location)
        } else if (!fetchLocation) {
            placeStore.geoPlaceBox.removeAll()
            AppPreferences.setLocation(null)
        }
    }

    /**
     * Turning the option on only resets the pending-refresh flag. Turning it off also drops the
     * stored geo place and location, as clearLocation() does.
     */
    fun setAutoLocalization(un: Boolean) {

        AppPreferences.autoLocalization = un
        if (un) {
            pendingRefresh = false
        } else {
            placeStore.geoPlaceBox.removeAll()
            AppPreferences.setLocation(null)
        }
    }

    fun setWelcomeFinished(finished: Boolean) {
        AppPreferences.welcomeFinished = finished
    }

    fun setThemeStyle(position: Int) {
        AppPreferences.themeStyle = position
    }

    /**
     * Generate a new unique number
     */
    fun nextUniqueCounter(): Int {
        // Returns the stored value and saves the next one, so a stored 5 returns 5 and leaves 6.
        // The lock is on this object, so it orders only the calls that go through this method.
        synchronized(this) {
            val last = AppPreferences.uniqueCounter
            AppPreferences.uniqueCounter = last + 1
            return last
        }
    }

    fun getIndicators(): List<Indicator> {
        // Reads every stored indicator row and maps each to an Indicator with name, category and
        // id. An empty box gives an empty list.
        val query = indicatorsStore.indicatorBox.all
        return query.map {
            Indicator(it.name, it.category, it.id)
        }
    }

    /**
     * Return true if the air quality forecast should be exposed in the current month
     */
    fun isAirQualityShouldBeExposed(): Boolean {
        // Months are numbered 1 to 12, so in March currentMonth is 3 and the check asks whether 3
        // is in the configured list.
        val exposedMonths = inMemoryData.airQualityExposedMonths
        val currentMonth = LocalDate.now().month.value
        return exposedMonths.contains(currentMonth)
    }

    // Names the screens, widgets and the application call; each runs the member it names.
    var language: String
        get() = getCurrentLocale()
        set(value) = setCurrentLocale(value)
    fun setLocaleCode(code: String) = setCurrentLocale(code)
    fun setApiLanguageName(name: String) = setCurrentApiLanguage(name)
    const val UNIQUE_IDENTIFIER = 1
    /**
     * The JVM name keeps the property getter from clashing with the getIndicators() function
     * above.
     */
    @get:JvmName("indicatorsProperty")
    val indicators get() = getIndicators()
    /**
     * Reads the indicators store's synced ids, not the stored favorites.
     */
    val defaultIndicators get() = indicatorsStore.syncedIds
    val autoUpdatePlace get() = AppPreferences.autoLocalization
    fun isAirQualityShown() = isAirQualityShouldBeExposed()
    fun setLocalizationEnabled(enabled: Boolean) = setAutoLocalization(enabled)
    /**
     * Forwards to setAutoLocalization(), so passing false also clears the stored geo place and
     * location.
     */
    fun setLocationResolved(resolved: Boolean) = setAutoLocalization(resolved)

    suspend fun currentWeather(place: Place) = getCurrentWeather(place)
    suspend fun fetchAlerts(place: Place) = getAlerts(place)
    suspend fun alerts(place: Place) = getAlerts(place)
    suspend fun getPollution(place: Place) = getCurrentPollution(place)
    suspend fun fetchPollution(place: Place) = getCurrentPollution(place)
    suspend fun airQuality(place: Place) = get24HoursCAQIFromNow(place)
    suspend fun getAirQuality(place: Place) = get24HoursCAQIFromNow(place)
    /**
     * getDays returns ten days from get10DaysWeatherFromNow(), while days returns every cached
     * day.
     */
    suspend fun getDays(place: Place) = get10DaysWeatherFromNow(place)
    suspend fun days(place: Place) = get45DaysWeatherFromNow(place)
    suspend fun fetchWeather(place: Place) = get45DaysWeatherFromNow(place)
    /**
     * getHours returns the next 24 hourly windows, while hours returns all cached windows from the
     * start of the day.
     */
    suspend fun getHours(place: Place) = get24HoursWeatherFromNow(place)
    suspend fun fetchH1(place: Place) = get240W1HoursWeatherFromNow(place)
    suspend fun hours(place: Place) = get240W1HoursWeatherFromStartOfCurrentDay(place)
    suspend fun getWeatherWindows(place: Place) = get240W1HoursWeatherFromStartOfCurrentDay(place)
    suspend fun refreshWeatherWindows(place: Place) = get240W1HoursWeatherFromStartOfCurrentDay(place)
    suspend fun fetchSunMoon(place: Place) = getSunMonSetRise(place)
    suspend fun fetchCondition(place: Place, indicator: Indicator) = getIndicatorCondition(place, indicator)
    /**
     * This two-argument overload loads the indicator forecast, while the one-argument
     * fetchWeather() loads the daily windows.
     */
    suspend fun fetchWeather(place: Place, indicator: Indicator) = getIndicatorConditionForecast(place, indicator)
    fun addFavoriteIndicator(indicator: Indicator) = addFavorite(indicator)
    fun removeFavoriteIndicator(indicator: Indicator) = removeFavorite(indicator)

    fun currentPlace() = getCurrentPlace()
    fun savedPlace() = getCurrentPlace()
    fun myPlace() = getCurrentPlace()
    /**
     * Reads the first stored geo place. saveGeoPlace() keeps that box at one row at most, so this
     * returns that row, or null when the box is empty.
     */
    fun geoPlace(): Place? = placeStore.geoPlaceBox.query().build().findFirst()
    fun getLastKnownPlace() = geoPlace()
    fun placeLiveData() = getMyPlaceLive()
    fun getPlaceLiveData() = getMyPlaceLive()
    fun places() = getMyPlaceLive()
    fun placesLive() = getMyPlaceLive()
    fun observableData() = getMyPlaceLive()
    val placesLiveData get() = getMyPlaceLive()
    suspend fun fetchPlace(location: Location) = fetchPlaceByLocation(location)
    suspend fun getPlaceByLocation(location: Location) = fetchPlaceByLocation(location)
    /**
     * This overload only replaces the geo place and location and leaves my place unchanged. The
     * three-argument savePlace() also stores my place.
     */
    fun savePlace(place: Place, location: Location) = saveGeoPlace(place, location)
    /**
     * Runs the full save with fetchLocation true; the location is non-null here, so it stores my
     * place and replaces the geo place.
     */
    fun updatePlace(place: Place, location: Location) = savePlace(location, place, true)
    fun updatePlaceLocation(place: Place, location: Location) = saveGeoPlace(place, location)
    fun selectPlace(location: Location?, place: Place, fetchLocation: Boolean) = savePlace(location, place, fetchLocation)

    /**
     * Drops the stored geo place and location, as turning auto-localization off does.
     */
    fun clearLocation() {
        placeStore.geoPlaceBox.removeAll()
        AppPreferences.setLocation(null)
    }
}
