package pl.obsalix.pogoda

import android.content.ComponentName
import androidx.appcompat.app.AppCompatDelegate
import app.messaging.MessagingHolder
import app.tracking.AnalyticsTracker
import pl.obsalix.backend.AppPreferences
import pl.obsalix.backend.PogodaService
import pl.obsalix.msb.core.MobileServices
import pl.obsalix.msb.core.Services
import pl.obsalix.rodo.ConsentPreferences
import org.robolectric.shadows.ShadowChoreographer
import com.google.firebase.FirebaseApp
import com.google.firebase.provider.FirebaseInitProvider

/**
 * The application of every Robolectric test (robolectric.properties): the process-wide state that
 * PogodaApplication.onCreate sets once is reset, since all tests share one process. Frames wait for
 * the clock (the splash animation repeats, and would otherwise keep Robolectric's idle() busy).
 */
class TestPogodaApplication : PogodaApplication() {
    override fun onCreate() {
        ShadowChoreographer.setPaused(true)
        PogodaService.state = PogodaService.State(PogodaService.State.InstallState2.NOT_INITIALIZED, null)
        Services.currentImplementation = MobileServices.GMS
        MessagingHolder.backend = null
        ConsentPreferences.instance = null
        // The settings object keeps the preferences file of the first test's application.
        if (AppPreferences.c.isInitialized()) AppPreferences.c.value.edit().clear().commit()
        // Activities of earlier tests left the collector session's bookkeeping behind.
        (AnalyticsTracker.AppState::class.java.getDeclaredField("started").apply { isAccessible = true }
            .get(AnalyticsTracker.appState) as MutableSet<*>).clear()
        AnalyticsTracker::class.java.getDeclaredField("pageOpen").apply { isAccessible = true }.setBoolean(null, false)
        // Android starts the manifest's providers before onCreate, Robolectric doesn't: Firebase's
        // starts its default app (once per application).
        FirebaseApp.clearInstancesForTest()
        FirebaseInitProvider().attachInfo(this, packageManager.getProviderInfo(ComponentName(this, FirebaseInitProvider::class.java), 0))
        // AppCompat keeps earlier tests' activities, which a change of night mode would recreate.
        (AppCompatDelegate::class.java.getDeclaredField("sActivityDelegates").apply { isAccessible = true }.get(null) as MutableCollection<*>).clear()
        super.onCreate()
    }
}
