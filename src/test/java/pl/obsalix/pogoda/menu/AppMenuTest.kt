package pl.obsalix.pogoda.menu

import android.location.Location
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import pl.obsalix.backend.PogodaService
import pl.obsalix.backend.pojo.ParcelablePlace
import pl.obsalix.backend.store.place.DFavoritePlace
import pl.obsalix.pogoda.R

// PogodaService is initialised by PogodaApplication, as at the program's start.
@RunWith(RobolectricTestRunner::class)
class AppMenuTest {

    @Suppress("UNCHECKED_CAST")
    @Test
    fun listsTheGeoPlaceAndFavouritesAndTogglesAFavourite() {
        val krakow = ParcelablePlace(2, "Kraków", "małopolskie", "Polska", "Europe/Warsaw")
        val gdansk = ParcelablePlace(3, "Gdańsk", "pomorskie", "Polska", "Europe/Warsaw")
        PogodaService.saveGeoPlace(krakow, Location("test"))
        PogodaService.placeStore.favoritePlaceBox.put(DFavoritePlace.create(gdansk))
        val viewModel = MenuViewModel()
        val effects = mutableListOf<MenuEffect>()
        viewModel.stateLiveData.observeForever {}
        viewModel.effectLiveData.observeForever { effects += it }
        // the fragment binds these to its view
        viewModel.observers.forEach { (data, observer) -> (data as LiveData<Any?>).observeForever(observer as Observer<Any?>) }
        ShadowLooper.idleMainLooper()
        fun weather() = viewModel.viewState.items.filterIsInstance<MenuViewModel.MenuItem.Weather>().single()
        assertEquals(listOf(2L, listOf(3L)), listOf(weather().geoLocation?.id, weather().favorites.map { it.id }))

        viewModel.handleEvent(MenuClick.FavoriteOnPlaceClick(krakow))
        ShadowLooper.idleMainLooper()

        assertEquals(listOf(2L, 3L), PogodaService.placeStore.favoritePlaceBox.all.map { it.id }.sorted())
        assertEquals(listOf(2L, 3L), weather().favorites.map { it.id }.sorted())
        assertEquals(MenuEffect.ShowToast(R.string.search_add_to_favorite_toast_message), effects.last())
    }
}
