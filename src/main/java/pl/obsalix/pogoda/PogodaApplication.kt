/*
 * Initializes the app process once, skipping all setup inside the ":phoenix" restart process, and
 * also receives consent dialog callbacks that it forwards to AnalyticsTracker. onCreate runs its
 * steps in a fixed order: Crashlytics logging, the mobile services choice, analytics, preferences
 * and the API language, the audience SDK, theme, consent, push messaging and attribution. A
 * performance trace covers the whole of onCreate. Several steps depend on earlier ones: AppContext
 * must be ready before preferences are read, and Services.currentImplementation is set before any
 * analytics start.
 */
package pl.obsalix.pogoda

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.net.Uri
import androidx.appcompat.app.AppCompatDelegate
import app.messaging.MessagingHolder
import app.tracking.AnalyticsTracker
import com.appsflyer.AppsFlyerLib
import com.chibatching.kotpref.AppContext
import com.gemius.sdk.Config
import com.gemius.sdk.internal.utils.UriUtils
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.perf.FirebasePerformance
import diagnostics.Logger
import locale.Language
import logging.AppLogger
import messaging.FcmMessageService
import messaging.createNotificationChannel
import pl.obsalix.backend.AppPreferences
import pl.obsalix.backend.PogodaService
import pl.obsalix.msb.analytics.AnalyticsManager
import pl.obsalix.msb.core.AnalyticsFlavor
import pl.obsalix.msb.core.MobileServices
import pl.obsalix.msb.core.Services
import pl.obsalix.rodo.RodoConnector
import pl.obsalix.rodo.RodoListener
import pl.obsalix.rodo.RodoParams
import pl.obsalix.rodo.UninitializedFieldException

public open class PogodaApplication : Application(), RodoListener {
    /**
     * Forwards logs at info level and above to Crashlytics; when a throwable is given, it is
     * recorded as a non-fatal exception in addition to the log line.
     */
    public class CrashlyticsTree : AppLogger.Tree() {
        public override fun log(priority: Int, message: String, t: Throwable?) {
            // Verbose and debug messages are not sent to Crashlytics
            if (priority == 2 || priority == 3) {
                return
            }
            // The thread name is prefixed to the message, so "loaded" logged on the main thread
            // becomes "[main] loaded".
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
     * Params (the consent summary's name and value pairs) become custom variables numbered from 1,
     * with the fixed category "rodo".
     */
    override fun trackEventWithParams(area: String, action: String, params: ArrayList<*>) {
        // Each element must be an android.util.Pair, otherwise the cast throws ClassCastException;
        // for example, [("ads","1"),("stats","0")] becomes [(1,"ads:1"),(2,"stats:0")].
        val variables = params.mapIndexed { index, param ->
            val pair = param as android.util.Pair<*, *>
            Pair(index + 1, "${pair.first}:${pair.second}")
        }
        AnalyticsTracker.eventWithCustomVariables(variables, "rodo", area, action)
    }

    /**
     * When the dialog appears, the current page view is ended; when it closes, a page view named
     * "Weather App_rodo" is tracked.
     */
    override fun onDialogShown() {
        AnalyticsTracker.endPageView()
    }

    override fun onDialogClosed() {
        Logger.d("onPageView(pageName: %s)", "Weather App_rodo")
        AnalyticsTracker.trackPageView("Weather App_rodo", null, false)
    }

    override fun onCheckboxChanged(screen: Int) {
        AnalyticsTracker.appState.checkboxChanged(screen)
    }

    override fun onCreate() {
        // The trace starts before super.onCreate so that it measures the whole method.
        val trace = FirebasePerformance.getInstance().newTrace("PogodaApplication.onCreate()")
        trace.start()
        super.onCreate()

        // ProcessPhoenix restarts the app through a separate ":phoenix" process; nothing is initialized there
        val myPid = android.os.Process.myPid()
        // runningAppProcesses can be null, and in that case the process is treated as the main
        // one.
        val runningAppProcesses = (getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).runningAppProcesses
        var isPhoenixProcess = false
        if (runningAppProcesses != null) {
            for (info in runningAppProcesses) {
                if (info.pid == myPid && info.processName.endsWith(":phoenix")) {
                    isPhoenixProcess = true
                    break
                }
            }
        }

        if (!isPhoenixProcess) {
            val crashlyticsTree = CrashlyticsTree()
            require(crashlyticsTree !== AppLogger.forest) { "Cannot plant Timber into itself." }
            // The tree list is changed under its lock and treeArray is rebuilt from it, so
            // anything that reads the array sees the new tree.
            synchronized(AppLogger.trees) {
                AppLogger.trees.add(crashlyticsTree)
                AppLogger.treeArray = AppLogger.trees.toTypedArray()
            }

            val missingServicesNames = ArrayList<String>()
            val dependencies = "gms"
            // Because dependencies is "gms", the flavor is GMS, HMS availability stays null and
            // the HMS branch below is skipped.
            val analyticsFlavor: AnalyticsFlavor = when (dependencies) {
                "full" -> AnalyticsFlavor.FULL
                "gms" -> AnalyticsFlavor.GMS
                else -> throw IllegalArgumentException("Unknown MSDependencies type = [gms]")
            }
            val isGmsFlavor: Boolean = analyticsFlavor === AnalyticsFlavor.GMS

            val isPlayServicesAvailable = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this)
            val isHuaweiServicesAvailable: Int? = if (isGmsFlavor) null else Services.getHmsAvailability(this)
            // Any Play Services result other than SERVICE_MISSING or SERVICE_INVALID selects GMS,
            // for example SUCCESS or SERVICE_VERSION_UPDATE_REQUIRED.
            val mobileServices: MobileServices = when {
                !listOf(
                    ConnectionResult.SERVICE_MISSING,
                    ConnectionResult.SERVICE_INVALID
                ).contains(isPlayServicesAvailable) ->
                    MobileServices.GMS
                // isGmsFlavor is checked first, so the !! on HMS availability is reached only when
                // that value was actually fetched.
                !isGmsFlavor && !listOf(
                    ConnectionResult.SERVICE_MISSING,
                    ConnectionResult.SERVICE_INVALID
                ).contains(isHuaweiServicesAvailable!!) ->
                    MobileServices.HMS
                else -> {
                    // If neither service is usable, GMS is still chosen and a warning with both
                    // result codes is queued.
                    missingServicesNames += "Mobile Services missing, GMS availability $isPlayServicesAvailable, HMS availability $isHuaweiServicesAvailable"
                    MobileServices.GMS
                }
            }

            // This is set before the queued warnings are logged and before analytics are enabled.
            Services.currentImplementation = mobileServices

            missingServicesNames.forEach { AppLogger.forest.warn(it) }
            AppLogger.forest.info("Mobile Service Bridge (0.1.13): Initialized successfully with " + Services.currentImplementation)

            // Analytics and Crashlytics collection are both switched on here, every time the
            // process starts.
            AnalyticsManager.getInstance(this).enableCollection()
            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)

            // The preferences read below need their context before PogodaService.init.
            AppContext.init(this)
            val language = resources.configuration.locales[0].language
            // The API language is changed only while the stored language is still the default: a
            // Ukrainian device locale selects Ukrainian, and any other locale keeps the default
            // name; a language already chosen is left alone.
            if (PogodaService.language == Language.DEFAULT.localeCode && language == Language.UKRAINIAN.localeCode) {
                PogodaService.setCurrentApiLanguage(Language.UKRAINIAN.apiLanguageName)
            } else if (PogodaService.language == Language.DEFAULT.localeCode) {
                PogodaService.setCurrentApiLanguage(Language.DEFAULT.apiLanguageName)
            }
            PogodaService.init(this)

            AnalyticsTracker.setup(this)

            Config.setLoggingEnabled(false)
            Config.setAppInfo("Weather App", "1.2.45")
            val audienceConfig = com.gemius.sdk.audience.a_2.e
            val hitCollectorHost = Uri.parse("https://hit.weatherapp.example")
            if (hitCollectorHost == null) {
                audienceConfig.a = null
            } else {
                // The collector host is checked with requireHttpsScheme before it is stored and
                // registered as the cookie hit domain.
                UriUtils.requireHttpsScheme(hitCollectorHost)
                audienceConfig.a = hitCollectorHost
                com.gemius.sdk.internal.config.Config.get().cookieHelperConfig
                    .setHitDomain(hitCollectorHost.toString(), true)
            }
            com.gemius.sdk.internal.config.Config.get().cookieHelperConfig
                .setHitDomain("https://hit.weatherapp.example", true)
            // The script identifier comes from string resources.
            audienceConfig.b = getString(R.string.gemiusScriptIdentifier)

            // This reads a preference, so it must run after AppContext.init; the night mode
            // applies to activities created after this point.
            AppCompatDelegate.setDefaultNightMode(AppPreferences.themeStylePref)

            val rodoState = RodoConnector.ConsentState.PARTNERS_ANALYTICS
            val rodoClient = RodoConnector.Brand.OBSALIX
            val rodoColor: Int? = R.color.colorPrimary
            if (rodoColor == null) {
                throw UninitializedFieldException("call a rodoColor function on the builder")
            }
            // Consent is set up with PARTNERS_ANALYTICS, the OBSALIX brand and the primary colour,
            // and the application itself is passed into the params.
            RodoConnector.init(this, RodoParams(this, rodoColor, rodoState, rodoClient, false))

            val appContext: Context = applicationContext
            // The notification channel is created before the push handler is registered, so
            // messages handled after this can use the channel.
            createNotificationChannel(appContext)
            val messagingService = FcmMessageService(this)
            // The push handler may be assigned only once; a second assignment throws.
            if (MessagingHolder.backend != null) {
                throw UnsupportedOperationException("You should not change MessagingService implementation")
            }
            MessagingHolder.backend = messagingService

            // The SDK is initialized with the dev key and no conversion listener, and only after
            // that is it started.
            AppsFlyerLib.getInstance().init(getString(R.string.appsFlyer_dev_key), null, this)
            AppsFlyerLib.getInstance().start(this)

            // Performance collection is enabled as the last step of setup.
            FirebasePerformance.getInstance().isPerformanceCollectionEnabled = true
        }
        // Stopped on every path, the ":phoenix" process included.
        trace.stop()
    }
}
