/*
 * Checks the ordering of PlaceStore's and FavoriteIndicatorsStore's live lists on a BoxStore
 * holding only the place and favourite-indicator entities: last places newest first and capped, a
 * chosen or touched favourite moved to the top, favourite indicators newest first.
 * Dispatchers.Unconfined runs store work on the calling thread.
 */
package pl.obsalix.backend.store

import android.os.Looper
import boxdb.StoreBuilder
import favorites.FavoriteIndicatorsStore
import io.objectbox.BoxStore
import kotlinx.coroutines.Dispatchers
import net.HttpClientFactory
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pl.obsalix.backend.api.PogodaApi
import pl.obsalix.backend.store.indicator.DFavoriteIndicatorInfo
import pl.obsalix.backend.store.place.DFavoritePlace
import pl.obsalix.backend.store.place.DLastPlace
import pl.obsalix.backend.store.place.DMyPlace
import pl.obsalix.backend.store.place.FavoritePlaceInfo
import pl.obsalix.backend.store.place.GeoPlaceInfo
import pl.obsalix.backend.store.place.LastPlaceInfo
import pl.obsalix.backend.store.place.MyPlaceInfo
import pl.obsalix.backend.store.place.PlaceStore
import pl.obsalix.backend.store.place.PlaceTouchTask
import androidx.lifecycle.LiveData

@RunWith(RobolectricTestRunner::class)
class StoresTest {
    private val boxStore = BoxStore(StoreBuilder(ByteArray(0)).apply {
        listOf(FavoritePlaceInfo.instance, LastPlaceInfo.instance, MyPlaceInfo.instance, GeoPlaceInfo.instance,
            DFavoriteIndicatorInfo.instance).forEach { entity(it) }
    })
    private val context = RuntimeEnvironment.getApplication()
    private val placeStore = PlaceStore(Dispatchers.Unconfined, boxStore, PogodaApi(Dispatchers.Unconfined, context,
        PogodaApi.Configuration(PogodaApi.Environment.Prod, "pl"), HttpClientFactory(context, HttpClientFactory.Configuration())))

    /**
     * Reads a LiveData's value in a plain test: the forever observer makes it active, and idling
     * the main looper delivers the posted value.
     */
    private fun <T> LiveData<T>.current(): T {
        observeForever {}
        shadowOf(Looper.getMainLooper()).idle()
        return value!!
    }

    @Test
    fun lastPlacesAreNewestFirstAndLimited() {
        val places = (1L..12L).map { DLastPlace(it, "c$it", "r", "PL", "Europe/Warsaw", 1000L + it) }
        placeStore.addLastPlaces(places.take(6))
        places.drop(6).forEach { placeStore.addLastPlace(it) }
        // Twelve added in two ways, ten kept: the newest by time (1000 + id) is 12, and the oldest
        // two, 1 and 2, are dropped.
        assertEquals((12L downTo 3L).toList(), placeStore.lastPlaceLive.current().map { it.id })
        placeStore.clearLastPlaces()
        assertEquals(emptyList<DLastPlace>(), placeStore.lastPlaceLive.current())
    }

    @Test
    fun favouritesAreNewestFirstAndChosenOrTouchedPlaceMovesUp() {
        (1L..3L).forEach { placeStore.favoritePlaceBox.put(DFavoritePlace(it, "c$it", "r", "PL", "Europe/Warsaw", it)) }
        assertEquals(listOf(3L, 2L, 1L), placeStore.favoritesLive.current().map { it.id })
        // Saving my place as place 1 moves favourite 1 to the top.
        placeStore.saveMyPlace(DMyPlace(1, "c1", "r", "PL", "Europe/Warsaw"))
        assertEquals(listOf(1L, 3L, 2L), placeStore.favoritesLive.current().map { it.id })
        // The pause keeps the touch's time later than the earlier writes.
        Thread.sleep(2)
        // Place 99 is not a favourite, so its touch changes nothing; place 2 moves to the top.
        listOf(2L, 99L).forEach { PlaceTouchTask(placeStore, it).run() }
        assertEquals(listOf(2L, 1L, 3L), placeStore.favoritesLive.current().map { it.id })
    }

    @Test
    fun favouriteIndicatorsAreNewestFirst() {
        val favorites = FavoriteIndicatorsStore(boxStore)
        favorites.putFavorite(7)
        Thread.sleep(2)
        favorites.putFavorite(3)
        assertEquals(listOf(3L, 7L), favorites.favoritesLiveData.current().map { it.id })
        // Removed straight from the box by query; the liveData property must follow it.
        favorites.box.query().equal(DFavoriteIndicatorInfo.id, 3).build().remove()
        assertEquals(listOf(7L), favorites.liveData.current().map { it.id })
    }
}
