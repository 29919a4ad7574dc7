package pl.obsalix.backend.store

import android.os.Looper
import boxdb.StoreBuilder
import com.chibatching.kotpref.AppContext
import favorites.FavoriteIndicatorsStore
import io.objectbox.BoxStore
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pl.obsalix.backend.AppPreferences
import pl.obsalix.backend.store.indicator.DFavoriteIndicatorInfo
import androidx.lifecycle.LiveData

@RunWith(RobolectricTestRunner::class)
class StoresTest {
    private val boxStore = BoxStore(StoreBuilder(ByteArray(0)).apply {
        entity(DFavoriteIndicatorInfo.instance)
    })

    private fun <T> LiveData<T>.current(): T {
        observeForever {}
        shadowOf(Looper.getMainLooper()).idle()
        return value!!
    }

    @Test
    fun favouriteIndicatorsAreNewestFirst() {
        val favorites = FavoriteIndicatorsStore(boxStore)
        favorites.putFavorite(7)
        Thread.sleep(2)
        favorites.putFavorite(3)
        assertEquals(listOf(3L, 7L), favorites.favoritesLiveData.current().map { it.id })
        favorites.box.query().equal(DFavoriteIndicatorInfo.id, 3).build().remove()
        assertEquals(listOf(7L), favorites.liveData.current().map { it.id })
    }

    @Test
    fun preferenceNamesShareOneValue() {
        AppContext.init(RuntimeEnvironment.getApplication())
        AppPreferences.currentApiLanguage = "uk"
        assertEquals(listOf("uk", "uk"), listOf(AppPreferences.apiLanguage, AppPreferences.instance.currentApiLanguage2))
        AppPreferences.autoLocalization = true
        assertEquals(listOf(true, true), listOf(AppPreferences.useLocalization, AppPreferences.autoLocalizationPref))
        AppPreferences.themeStyle = 2
        assertEquals(2, AppPreferences.themeStylePref)
        AppPreferences.meteoWarningNotificationPref = false
        assertEquals(false, AppPreferences.meteoWarningsNotificationEnabled)
        AppPreferences.welcomeNotificationShouldShow = false
        assertEquals(false, AppPreferences.isWelcomeNotificationShouldShow2())
    }
}
