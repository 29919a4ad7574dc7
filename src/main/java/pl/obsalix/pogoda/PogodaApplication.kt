package pl.obsalix.pogoda

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.app.x_2
import app.messaging.MessagingHolder
import app.tracking.AnalyticsTracker
import appregistry.AppRegistry
import appstate.AppStateTracker
import boxaccess.BoxAccess
import boxdb.EntityBox
import boxdb.SchemaBuilder
import boxdb.StoreBuilder
import com.appsflyer.AppsFlyerLib
import com.gemius.sdk.Config
import com.gemius.sdk.internal.utils.UriUtils
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.perf.metrics.Trace
import com.google.firebase.perf.session.gauges.GaugeManager
import diagnostics.Logger
import io.objectbox.BoxStore
import java.io.File
import java.nio.Buffer
import kotlinx.coroutines.l0_2
import locale.Language
import logging.AppLogger
import messaging.FcmMessageService
import messaging.NotificationHelper
import net.HttpClientFactory
import perf.PerformanceService
import perfconfig.CollectionEnabledFlag
import pl.obsalix.backend.AppPreferences
import pl.obsalix.backend.AppRemoteConfig
import pl.obsalix.backend.InMemoryData
import pl.obsalix.backend.PogodaService
import pl.obsalix.backend.api.PogodaApi
import pl.obsalix.backend.store.cache.CacheStore
import pl.obsalix.backend.store.cache.DCachedObjectInfo
import pl.obsalix.backend.store.indicator.DFavoriteIndicatorInfo
import pl.obsalix.backend.store.indicator.DIndicatorInfo
import pl.obsalix.backend.store.indicator.DIndicatorLevelConfigInfo
import pl.obsalix.backend.store.indicator.IndicatorsStore
import pl.obsalix.backend.store.place.FavoritePlaceInfo
import pl.obsalix.backend.store.place.GeoPlaceInfo
import pl.obsalix.backend.store.place.LastPlaceInfo
import pl.obsalix.backend.store.place.MyPlaceInfo
import pl.obsalix.backend.store.place.PlaceStore
import pl.obsalix.backend.store.widgets.DWidgetConfiguration
import pl.obsalix.backend.store.widgets.DWidgetConfigurationEntityInfo
import pl.obsalix.backend.store.widgets.DWidgetDataEntityInfo
import pl.obsalix.backend.sync.SyncPipeline
import pl.obsalix.msb.analytics.AnalyticsManager
import pl.obsalix.msb.core.AnalyticsFlavor
import pl.obsalix.msb.core.MobileServices
import pl.obsalix.msb.core.Services
import pl.obsalix.rodo.RodoConnector
import pl.obsalix.rodo.RodoListener
import pl.obsalix.rodo.RodoParams
import pl.obsalix.rodo.UninitializedFieldException
import timing.TimeSource
import transport.TraceTransport
import widgetdata.WidgetStore

/**
 * Application entry point. It also receives consent dialog (RodoListener) callbacks and forwards
 * them to analytics under the "rodo" category.
 */
public class PogodaApplication : Application(), RodoListener {
    /**
     * Sends log lines from info priority up to Crashlytics. Each line is prefixed with the calling
     * thread's name, and any throwable is recorded as a non-fatal exception.
     */
    public class CrashlyticsTree : AppLogger.Tree() {
        public override fun log(priority: Int, message: String, t: Throwable?) {
            // Verbose and debug messages are not sent to Crashlytics
            if (priority == 2 || priority == 3) {
                return
            }
            // For example, "Loading" logged on the main thread becomes "[main] Loading".
            val show = "[" + Thread.currentThread().name + "] " + message
            FirebaseCrashlytics.getInstance().log(show)
            if (t != null) {
                FirebaseCrashlytics.getInstance().recordException(t)
            }
        }
    }

    override fun onScreenChanged(screen: Int) {
        AnalyticsTracker.appState.screenChanged(screen)
    }

    override fun trackEvent(area: String, action: String) {
        AnalyticsTracker.event("rodo", area, action)
    }

    /**
     * Params are passed through unchanged, with the fixed category "rodo".
     */
    override fun trackEventWithParams(area: String, action: String, params: ArrayList<Pair<Int, String>>) {
        AnalyticsTracker.eventWithCustomVariables(params, "rodo", area, action)
    }

    /**
     * The current page view is ended while the consent dialog covers the screen.
     */
    override fun onDialogShown() {
        AnalyticsTracker.endPageView()
    }

    /**
     * Closing the dialog records a page view under the fixed name "Weather App_rodo".
     */
    override fun onDialogClosed() {
        Logger.d("onPageView(pageName: %s)", "Weather App_rodo")
        AnalyticsTracker.trackPageView("Weather App_rodo", null, false)
    }

    override fun onCheckboxChanged(screen: Int) {
        AnalyticsTracker.appState.checkboxChanged(screen)
    }

    /**
     * The trace times the whole startup, including in the ":phoenix" process, where the guarded
     * block below is skipped.
     */
    override fun onCreate() {
        val trace = Trace(
            "PogodaApplication.onCreate()",
            TraceTransport.instance,
            TimeSource(),
            AppStateTracker.getInstance(),
            GaugeManager.getInstance()
        )
        // Started before super.onCreate() so that the base initialization is included in the
        // timing.
        trace.start()
        super.onCreate()

        // ProcessPhoenix restarts the app through a separate ":phoenix" process; nothing is initialized there
        val myPid = android.os.Process.myPid()
        // runningAppProcesses can be null. In that case the process is treated as a normal app
        // process and fully initialized.
        val runningAppProcesses = (getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).runningAppProcesses
        var isPhoenixProcess = false
        if (runningAppProcesses != null) {
            for (info in runningAppProcesses) {
                // Only the entry with this process's own pid counts, so other processes of the app
                // don't affect the result.
                if (info.pid == myPid && info.processName.endsWith(":phoenix")) {
                    isPhoenixProcess = true
                    break
                }
            }
        }

        if (!isPhoenixProcess) {
            val crashlyticsTree = CrashlyticsTree()
            // Planting the forest into itself would make every log call recurse.
            require(crashlyticsTree !== AppLogger.forest) { "Cannot plant Timber into itself." }
            synchronized(AppLogger.trees) {
                AppLogger.trees.add(crashlyticsTree)
                // The array snapshot is rebuilt under the same lock, so readers of treeArray never
                // see a half-updated list.
                AppLogger.treeArray = AppLogger.trees.toTypedArray()
            }

            val missingServicesNames = ArrayList<String>()
            val dependencies = "gms"
            val analyticsFlavor: AnalyticsFlavor = when (dependencies) {
                "full" -> AnalyticsFlavor.FULL
                "gms" -> AnalyticsFlavor.GMS
                else -> throw IllegalArgumentException("Unknown MSDependencies type = [gms]")
            }
            val isGmsFlavor: Boolean = analyticsFlavor === AnalyticsFlavor.GMS

            val isPlayServicesAvailable = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this)
            val isHuaweiServicesAvailable: Int? = if (isGmsFlavor) null else Services.getHmsAvailability(this)
            // GMS is chosen unless Play Services reports SERVICE_MISSING or SERVICE_INVALID. Other
            // codes, such as an update being required, still select GMS.
            val mobileServices: MobileServices = when {
                !listOf(
                    ConnectionResult.SERVICE_MISSING,
                    ConnectionResult.SERVICE_INVALID
                ).contains(isPlayServicesAvailable) ->
                    MobileServices.GMS
                // isHuaweiServicesAvailable is null only for the GMS flavor, and in that case the
                // first operand stops evaluation before `!!` is reached.
                !isGmsFlavor && !listOf(
                    ConnectionResult.SERVICE_MISSING,
                    ConnectionResult.SERVICE_INVALID
                ).contains(isHuaweiServicesAvailable!!) ->
                    MobileServices.HMS
                else -> {
                    // When neither service is usable, GMS is still selected and the availability
                    // codes are logged as a warning.
                    missingServicesNames += "Mobile Services missing, GMS availability $isPlayServicesAvailable, HMS availability $isHuaweiServicesAvailable"
                    MobileServices.GMS
                }
            }

            Services.currentImplementation = mobileServices

            missingServicesNames.forEach { AppLogger.forest.warn(it) }
            AppLogger.forest.info("Mobile Service Bridge (0.1.13): Initialized successfully with " + Services.currentImplementation)

            (AnalyticsManager.getInstance(this) as AnalyticsManager).exporter.enable()
            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)

            val language = resources.configuration.locales[0].language
            // The stored language is only replaced while it still holds the DEFAULT code. A device
            // locale of Ukrainian selects the Ukrainian API name, and any other locale selects the
            // default one. A non-default stored value is left untouched.
            if (PogodaService.language == Language.DEFAULT.code && language == Language.UKRAINIAN.code) {
                PogodaService.language = Language.UKRAINIAN.apiName
            } else if (PogodaService.language == Language.DEFAULT.code) {
                PogodaService.language = Language.DEFAULT.apiName
            }
            val apiConfiguration = PogodaApi.Configuration(
                environment = AppConfig.getApiEnvironment(),
                language = AppPreferences.apiLanguage
            )
            val httpClientConfiguration = HttpClientFactory.Configuration()
            // Initialization may happen only once per process. The state is changed from
            // NOT_INITIALIZED further down, after every PogodaService field has been assigned.
            if (PogodaService.state.status != PogodaService.State.Status.NOT_INITIALIZED) {
                throw IllegalStateException("Service already initialized. Multiple call not allowed")
            }
            PogodaService.httpClient = HttpClientFactory(this, httpClientConfiguration)
            // The same dispatcher is shared by the API, every store and both sync stages.
            val dispatcher = l0_2.b
            PogodaService.api = PogodaApi(dispatcher, this, apiConfiguration, PogodaService.httpClient)

            // Builds the serialized database model of all stored entities
            val schemaBuilder = SchemaBuilder()
            // The last entity id and uid must equal those of the highest entity, DWidgetData (id
            // 10). No indexes or relations are declared, so their last ids are 0.
            schemaBuilder.lastEntityId = 10
            schemaBuilder.lastEntityUid = 5277859403804093754L
            schemaBuilder.lastIndexId = 0
            schemaBuilder.lastIndexUid = 0L
            schemaBuilder.lastRelationId = 0
            schemaBuilder.lastRelationUid = 0L

            // Each entity gets an id/uid pair. lastPropertyId must repeat the highest property id
            // and its uid; here that is 5 for timestampMs. A new property needs the next id, and
            // lastPropertyId must be updated to match it.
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
            // Property ids follow no declaration order. widgetCurrentLayoutType is id 6, and alpha
            // (id 7) is the last one.
            widgetConfigurationSchema.property(5, "widgetCurrentLayoutType").id(6, 5334591193970542256L)
            widgetConfigurationSchema.property(6, "placeId").id(3, 2109697868576335749L)
            widgetConfigurationSchema.property(5, "theme").id(4, 5722578832513385793L)
            // Kept in the model so that the alpha migration below can still read the old flag.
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

            val schemaWriter = schemaBuilder.writer
            val nameOffset = schemaWriter.createString("default")
            val entitiesOffset = schemaBuilder.createOffsetVector(schemaBuilder.entityOffsets)
            // The model table has 9 field slots. The slot indices used below (0–5 and 7) must stay
            // within that size.
            schemaWriter.startTable(9)
            schemaWriter.addOffset(1, nameOffset)
            schemaWriter.addInt(0, 2)
            // Field 2 is written inline as the long 1. prep aligns to 8 bytes, space makes room
            // for the value, and slot records its position.
            schemaWriter.prep(8, 0)
            schemaWriter.space -= 8
            schemaWriter.buffer.putLong(schemaWriter.space, 1L)
            schemaWriter.slot(2)
            schemaWriter.addOffset(3, entitiesOffset)
            val lastEntityId = schemaBuilder.lastEntityId
            if (lastEntityId != null) {
                // Stored as an (id, uid) struct. The same pattern is used for the index and
                // relation fields below.
                schemaWriter.addStruct(4, x_2.N(schemaWriter, lastEntityId, schemaBuilder.lastEntityUid))
            }
            val lastIndexId = schemaBuilder.lastIndexId
            if (lastIndexId != null) {
                schemaWriter.addStruct(5, x_2.N(schemaWriter, lastIndexId, schemaBuilder.lastIndexUid))
            }
            val lastRelationId = schemaBuilder.lastRelationId
            if (lastRelationId != null) {
                schemaWriter.addStruct(7, x_2.N(schemaWriter, lastRelationId, schemaBuilder.lastRelationUid))
            }
            val modelOffset = schemaWriter.endTable()
            // Aligns for the 4-byte root offset that follows the finished table.
            schemaWriter.prep(schemaWriter.minAlign, 4)
            schemaWriter.prep(4, 0)
            // The root offset is the distance from the root slot forward to the model table. The +
            // 4 accounts for the slot itself.
            val rootOffset = schemaWriter.offset() - modelOffset + 4
            schemaWriter.space -= 4
            schemaWriter.buffer.putInt(schemaWriter.space, rootOffset)
            (schemaWriter.buffer as Buffer).position(schemaWriter.space)
            schemaWriter.finished = true
            val modelBytes = schemaWriter.sizedByteArray()

            val storeBuilder = StoreBuilder(modelBytes)
            // The registered entity infos must correspond one-to-one with the entities declared in
            // the model bytes.
            storeBuilder.entity(DCachedObjectInfo.INSTANCE)
            storeBuilder.entity(DFavoriteIndicatorInfo.INSTANCE)
            storeBuilder.entity(FavoritePlaceInfo.INSTANCE)
            storeBuilder.entity(GeoPlaceInfo.INSTANCE)
            storeBuilder.entity(DIndicatorInfo.INSTANCE)
            storeBuilder.entity(DIndicatorLevelConfigInfo.INSTANCE)
            storeBuilder.entity(LastPlaceInfo.INSTANCE)
            storeBuilder.entity(MyPlaceInfo.INSTANCE)
            storeBuilder.entity(DWidgetConfigurationEntityInfo.INSTANCE)
            storeBuilder.entity(DWidgetDataEntityInfo.INSTANCE)
            // A name cannot be combined with an explicit directory. On this freshly created
            // builder the directory is still null.
            if (storeBuilder.directory != null) {
                throw IllegalArgumentException("Already has directory, cannot assign name")
            }
            storeBuilder.name = "db"

            val storeContext: Any? = try {
                // The context is obtained through reflection. Any failure is rethrown as a
                // RuntimeException, which stops startup.
                val getApplicationContext = PogodaApplication::class.java.getMethod("getApplicationContext")
                getApplicationContext.invoke(this)
            } catch (e: Exception) {
                throw RuntimeException("context must be a valid Android Context", e)
            }
            storeBuilder.context = storeContext

            val filesDir: File? = try {
                val getFilesDir = PogodaApplication::class.java.getMethod("getFilesDir")
                // A null files dir is retried once. If it is still null, the check below fails
                // startup.
                var dir = getFilesDir.invoke(this) as File?
                if (dir == null) {
                    System.err.println("getFilesDir() returned null - retrying once...")
                    dir = getFilesDir.invoke(this) as File?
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
            // The store ends up at filesDir/objectbox/db. The name "objectbox" is used only when
            // the builder has no name.
            var storeName = "objectbox"
            val baseDir = File(filesDir, "objectbox")
            if (!baseDir.exists()) {
                // mkdir's result is ignored. Whether the directory was created is confirmed by
                // checking exists() again.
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

            val boxStore = BoxStore(storeBuilder)
            PogodaService.boxStore = boxStore
            PogodaService.boxAccess = BoxAccess(boxStore)
            // Construction order follows the constructor dependencies. remoteConfig must exist
            // before IndicatorsStore and InMemoryData, and IndicatorsStore before CacheStore.
            PogodaService.placeStore = PlaceStore(dispatcher, PogodaService.boxStore, PogodaService.api)
            PogodaService.widgetStore = WidgetStore(PogodaService.boxStore)
            val remoteConfig = AppRemoteConfig(apiConfiguration.remoteConfigInterval)
            PogodaService.remoteConfig = remoteConfig
            val indicatorsStore = IndicatorsStore(dispatcher, PogodaService.boxStore, remoteConfig, PogodaService.api)
            PogodaService.indicatorsStore = indicatorsStore
            val cacheStore = CacheStore(dispatcher, PogodaService.boxStore, PogodaService.api, indicatorsStore)
            PogodaService.cacheStore = cacheStore
            PogodaService.inMemoryData = InMemoryData(dispatcher, PogodaService.remoteConfig, cacheStore)

            // PlaceStore, IndicatorsStore and InMemoryData are put in the stage after CacheStore
            // and Remote Config, which InMemoryData and IndicatorsStore are built on.
            PogodaService.syncPipeline = SyncPipeline(
                listOf(
                    SyncPipeline.Stage(
                        dispatcher, "First", listOf(
                            SyncPipeline.Step("CacheStore", PogodaService.cacheStore),
                            SyncPipeline.Step("Remote Config", PogodaService.remoteConfig)
                        )
                    ),
                    SyncPipeline.Stage(
                        dispatcher, "Second", listOf(
                            SyncPipeline.Step("PlaceStore", PogodaService.placeStore),
                            SyncPipeline.Step("IndicatorsStore", PogodaService.indicatorsStore),
                            SyncPipeline.Step("InMemoryData", PogodaService.inMemoryData)
                        )
                    )
                )
            )

            // The pref is only rewritten when the stored version differs.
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

            // Leaving NOT_INITIALIZED here makes any repeated initialization fail the guard above.
            PogodaService.state = PogodaService.State(PogodaService.State.Status.NOT_INSTALLED, null)

            AnalyticsTracker.setup(this)

            Config.setLoggingEnabled(false)
            Config.setAppInfo("Weather App", "1.2.45")
            val audienceConfig = com.gemius.sdk.audience.a_2.e
            val hitCollectorHost = Uri.parse("https://hit.weatherapp.example")
            if (hitCollectorHost == null) {
                audienceConfig.a = null
            } else {
                // The host must use https; requireHttpsScheme checks this before the value is
                // stored.
                UriUtils.requireHttpsScheme(hitCollectorHost)
                audienceConfig.a = hitCollectorHost
                com.gemius.sdk.internal.config.Config.get().cookieHelperConfig
                    .setHitDomain(hitCollectorHost.toString(), true)
            }
            com.gemius.sdk.internal.config.Config.get().cookieHelperConfig
                .setHitDomain("https://hit.weatherapp.example", true)
            audienceConfig.b = getString(R.string.gemiusScriptIdentifier)

            AppCompatDelegate.setDefaultNightMode(AppPreferences.themeStylePref)

            val rodoState = RodoConnector.ConsentState.PARTNERS_ANALYTICS
            val rodoClient = RodoConnector.Brand.OBSALIX
            val rodoColor: Int? = R.color.colorPrimary
            if (rodoColor == null) {
                // Consent init needs a brand color, so startup stops if none is available.
                throw UninitializedFieldException("call a rodoColor function on the builder")
            }
            RodoConnector.init(this, RodoParams(this, rodoColor, rodoState, rodoClient, false))

            val appContext: Context = applicationContext
            NotificationHelper.createNotificationChannel(appContext)
            val messagingService = FcmMessageService(this)
            // The messaging implementation may be assigned only once; a second assignment throws.
            if (MessagingHolder.messagingService != null) {
                throw UnsupportedOperationException("You should not change MessagingService implementation")
            }
            MessagingHolder.messagingService = messagingService

            // init must precede start. No conversion listener is given.
            AppsFlyerLib.getInstance().init(getString(R.string.appsFlyer_dev_key), null, this)
            AppsFlyerLib.getInstance().start(this)

            val performance: PerformanceService = AppRegistry.getInstance().get(PerformanceService::class.java)
            val collectionEnabled: Boolean? = true
            // Holding the service's lock keeps this enable/disable sequence from interleaving with
            // other callers on the same instance.
            synchronized(performance) {
                try {
                    AppRegistry.getInstance()
                } catch (e: IllegalStateException) {
                    // If the registry is not ready, performance setup is skipped silently.
                    return@synchronized
                }
                // A permanently deactivated config leaves both the device cache and the collection
                // flag untouched.
                if (performance.configResolver.isDeactivated()) {
                    val logger = PerformanceService.logger
                    if (logger.logcatEnabled) {
                        Log.i("FirebasePerformance", "Firebase Performance is permanently disabled")
                    }
                } else {
                    val configResolver = performance.configResolver
                    if (!configResolver.isDeactivated()) {
                        synchronized(CollectionEnabledFlag::class.java) {
                            if (CollectionEnabledFlag.instance == null) {
                                CollectionEnabledFlag.instance = CollectionEnabledFlag()
                            }
                        }
                        if (collectionEnabled != null) {
                            // The explicit choice (true here) is persisted in the device cache, so
                            // the config resolver sees it on later reads.
                            configResolver.deviceCache.setValue("isEnabled", collectionEnabled == true)
                        } else {
                            configResolver.deviceCache.preferences.edit().remove("isEnabled").apply()
                        }
                    }
                    if (collectionEnabled != null) {
                        performance.collectionEnabled = collectionEnabled
                    } else {
                        performance.collectionEnabled = performance.configResolver.isCollectionEnabled()
                    }
                    if (true == performance.collectionEnabled) {
                        val logger = PerformanceService.logger
                        if (logger.logcatEnabled) {
                            Log.i("FirebasePerformance", "Firebase Performance is Enabled")
                        }
                    } else if (false == performance.collectionEnabled) {
                        val logger = PerformanceService.logger
                        if (logger.logcatEnabled) {
                            Log.i("FirebasePerformance", "Firebase Performance is Disabled")
                        }
                    }
                }
            }
        }
        // Stopped on every path. That includes the ":phoenix" process and the early return from
        // the synchronized block, which leaves only that block and not onCreate.
        trace.stop()
    }
}
