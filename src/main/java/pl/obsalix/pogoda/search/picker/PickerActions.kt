/*
 * Groups the picker's view state, view event and view effect types with two helpers: one builds
 * the favorites section of the search list, and the other toggles a place's entry in
 * PogodaService's favorite place store. The fragment sends ViewEvent values to the view model and
 * reacts to the ViewEffect values it gets back.
 */
package pl.obsalix.pogoda.search.picker

import android.location.Location
import androidx.navigation.NavDirections
import place.Place
import pl.obsalix.backend.PogodaService
import pl.obsalix.backend.store.place.DFavoritePlace
import pl.obsalix.pogoda.search.CitySearchAdapter

object PickerActions {
    fun filterFavorites(
        favorites: List<Place>,
        place: Place?,
        showFavorites: Boolean
    ): List<CitySearchAdapter.Item> {
        return when {
            // With showFavorites false nothing is shown, not even the header.
            !showFavorites -> emptyList()
            else -> {
                // The current place is left out of its own favorites, and a null place keeps them
                // all. For example, favorites A, B, C with place B give a header, then A and C as
                // FAVORITE items marked isFavorite.
                val newFavoriteList = favorites.filter { loc -> place == null || loc.id != place.id }
                mutableListOf<CitySearchAdapter.Item>().apply {
                    // If filtering leaves nothing, the result is empty, with no header.
                    if (newFavoriteList.isNotEmpty()) {
                        add(CitySearchAdapter.Item(null, CitySearchAdapter.ItemType.HEADER_FAVORITE, false))
                        // At most 20 favorites follow the header, so the list never exceeds 21
                        // items.
                        addAll(
                            newFavoriteList
                                .take(20)
                                .map {
                                    CitySearchAdapter.Item(
                                        data = it,
                                        itemType = CitySearchAdapter.ItemType.FAVORITE,
                                        isFavorite = true
                                    )
                                }
                        )
                    }
                }
            }
        }
    }

    object ViewState

    sealed class ViewEvent {
        data class SelectItem(
            val place: Place,
            val isGeoComponentPlace: Boolean,
            val location: Location?
        ) : ViewEvent()

        object ClosePickerEvent : ViewEvent()
    }
    sealed class ViewEffect {
        data class Navigate(val navDirections: NavDirections) : ViewEffect()
        data class ReturnResult(
            val place: Place,
            val useLiveLocation: Boolean,
            val location: Location?
        ) : ViewEffect()
        object PopBackStackEffect : ViewEffect()
        object UpdateWidgetEffect : ViewEffect()
        object NavigateHomeEffect : ViewEffect()
    }

    // Toggles the favorite state; returns true when the place was removed from favorites.
    fun removeFavorite(place: Place): Boolean {
        return when {
            // Membership is checked by place.id. A place whose id is absent is stored as a new
            // DFavoritePlace, and the call returns false.
            PogodaService.placeStore.favoritePlaceBox.contains(place.id) -> {
                PogodaService.placeStore.favoritePlaceBox.remove(DFavoritePlace.create(place))
                true
            }
            else -> {
                PogodaService.placeStore.favoritePlaceBox.put(DFavoritePlace.create(place))
                false
            }
        }
    }
}
