/*
 * Runs PogodaService's install against WeatherServer and checks what it leaves in the stores:
 * defaults on a first run, an indicator list left alone when it has not changed, a cleanup and
 * refetch after an API language change, and the failure state when no server answers. initFresh
 * resets the shared service and its preferences, and install forces NOT_INSTALLED, starts the
 * install and pumps the main looper until the state leaves INSTALLING.
 */
package pl.obsalix.backend

import android.app.Application
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import pl.obsalix.backend.PogodaService.State
import pl.obsalix.backend.PogodaService.State.InstallState2
import pl.obsalix.backend.api.NetworkException
import pl.obsalix.backend.store.cache.DCachedObject
import pl.obsalix.backend.store.indicator.DIndicator
import pl.obsalix.backend.store.place.DFavoritePlace
import server.WeatherServer

/** Install (the sync pipeline) on a fresh app against the weather server stand-in, as PogodaApplication starts it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PogodaServiceInstallTest {

    /** A new process: the service uninitialized, the stores' languages and versions unset. */
    private fun initFresh() {
        // The service is a process-wide object, so its state is reset before init.
        PogodaService.state = State(InstallState2.NOT_INITIALIZED, null)
        PogodaService.init(RuntimeEnvironment.getApplication())
        with(AppPreferences) {
            // Every store language and the indicators version are empty, so none matches the
            // current API language pl.
            currentApiLanguage = "pl"; cacheStoreLanguage = ""; placeStoreLanguagePref = ""
            indicatorsStoreLanguagePref = ""; indicatorsVersionPref = ""
        }
    }

    private fun install(): State {
        PogodaService.state = State(InstallState2.NOT_INSTALLED, null)
        PogodaService.onAppStarted()
        val end = System.currentTimeMillis() + 20_000
        // Idling runs work posted to the main looper and the sleep gives background requests real
        // time; the loop stops after 20 s.
        while (PogodaService.state.type == InstallState2.INSTALLING && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return PogodaService.state
    }

    @Test
    fun installStoresDefaultsSkipsUnchangedIndicatorsAndRefetchesOnLanguageChange() {
        val server = WeatherServer.start()
        try {
            initFresh()
            assertEquals(State(InstallState2.INSTALLED, null), install())
            assertEquals(listOf(36917L), PogodaService.inMemoryData.defaultPlaces!!.map { it.id })
            val indicators = PogodaService.boxStore.boxFor(DIndicator::class.java)
            assertTrue(indicators.count() > 0 && PogodaService.defaultIndicators!!.isNotEmpty())

            // Unchanged Last-Modified: a local edit survives, so the list was not downloaded again.
            val first = indicators.all.first()
            // The edited copy replaces the first row, which is read back below by its dbId.
            indicators.put(first.copy(name = "stale"))
            assertEquals(InstallState2.INSTALLED, install().type)
            assertEquals("stale", indicators.get(first.dbId).name)

            // Language change: language-dependent cache rows go, the others stay, names are fetched again.
            val cache = PogodaService.boxStore.boxFor(DCachedObject::class.java)
            // Rows of request types 7 and 1; only the type 7 row is expected to go on a language
            // change.
            cache.put(DCachedObject(0, 7, "conditions", "{}", 1L))
            cache.put(DCachedObject(0, 1, "current", "{}", 1L))
            val favorites = PogodaService.boxStore.boxFor(DFavoritePlace::class.java)
            favorites.put(DFavoritePlace(36917, "stale", "", "", "Europe/Warsaw", 1L))
            PogodaService.setApiLanguageName("uk")
            assertEquals(InstallState2.INSTALLED, install().type)
            val types = cache.all.map { it.requestTypeId }
            assertTrue(1L in types && 7L !in types)
            assertEquals("Warszawa", favorites.get(36917).city)
            assertTrue(indicators.all.none { it.name == "stale" })
        } finally {
            // Stopped in finally, so a failed assertion does not leave the port taken for the next
            // test.
            server.stop(0)
        }
    }

    @Test
    fun installWithServerDownEndsNotInstalledWithNetworkCause() {
        // No server is started here, so the install's requests cannot connect.
        initFresh()
        val state = install()
        assertEquals(InstallState2.NOT_INSTALLED, state.type)
        assertTrue(state.cause is NetworkException)
    }
}
