/*
 * Serves as one observer that branches on kind: 0 rebuilds the home indicators when the favourites
 * change, 1 passes the value to a callback, and any other kind refreshes a menu view model's
 * current place. The caller must pair each kind with a matching target and value type, or the cast
 * throws at the first change.
 */
package pl.obsalix.pogoda.home

import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import pl.obsalix.backend.PogodaService
import pl.obsalix.backend.pojo.indicator.IndicatorWithCondition
import pl.obsalix.backend.store.indicator.DFavoriteIndicator
import pl.obsalix.pogoda.home.WeatherViewStateHelper.ContentState
import pl.obsalix.pogoda.menu.MenuViewModel
import place.Place

class ObserverDispatcher(
    val target: Any,
    val kind: Int,
) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        when (kind) {
            0 -> {
                target as HomeViewModel
                value as List<DFavoriteIndicator>
                // Stored before the check below, so the id set updates even when no reload starts.
                target.favoriteIndicatorIds = value.map { it.id }.toSet()
                // Reloads only when a place is known and a refresh job exists and has finished; a
                // null refreshJob yields null, not false, so nothing reloads.
                if (target.currentPlace != null &&
                    target.refreshJob?.isActive == false
                ) {
                    // Captured before launching so the coroutine works on this snapshot even if
                    // the fields change meanwhile.
                    val favoriteIndicatorIds = target.favoriteIndicatorIds!!
                    val place = target.currentPlace!!
                    // Cancels any earlier load so only the newest favourites produce the result.
                    target.placeLoadJob?.cancel()
                    target.placeLoadJob = target.viewModelScope.launch {
                        val favoriteIndicatorsForPlaceResponse = async {
                            PogodaService.getConditions(place)
                        }.await()
                        // Continue only when no response is missing its data
                        if (listOf(favoriteIndicatorsForPlaceResponse).indexOfFirst { it.value == null } != -1) {
                            return@launch
                        }
                        // Conditions are keyed by indicator id; each indicator from getIndicators
                        // is paired with its condition, or with null when the place has none for
                        // it.
                        val indicatorsCondition =
                            favoriteIndicatorsForPlaceResponse.value!!.associateBy { it.indicatorId }
                        val indicatorsWithCondition = PogodaService.getIndicators().map {
                            IndicatorWithCondition(it, indicatorsCondition[it.id])
                        }
                        val indicatorItemsList =
                            WeatherViewStateHelper.buildIndicatorItems(ArrayList(indicatorsWithCondition), favoriteIndicatorIds, false)
                        // The new items are merged into the current view state through reduce
                        // instead of replacing it.
                        target.viewState = WeatherViewStateHelper.reduce(
                            viewState = target.viewState,
                            data = ContentState.IndicatorsLoadedSuccessful(indicatorItemsList)
                        )
                    }
                }
            }

            1 -> {
                @Suppress("UNCHECKED_CAST")
                target as (Any?) -> Unit

                // Passes the value on unchanged, including null.
                target.invoke(value)
            }

            else -> {
                target as MenuViewModel
                value as List<Place>

                // An empty list sets currentPlace to null and still rebuilds the menu items.
                target.currentPlace = value.firstOrNull()
                target.buildItems()
            }
        }
    }
}
