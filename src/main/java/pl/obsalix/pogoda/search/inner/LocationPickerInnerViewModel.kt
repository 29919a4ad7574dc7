/*
 * Backs a location picker screen. It watches the place store's geo place, favorites and last
 * places, plus its own cities list, and keeps local copies of them. Any change calls publishState,
 * which rebuilds the list sections into a ViewState. process handles UI events: it runs the
 * debounced search, records selections, clears and restores last places, and reacts to a resolved
 * location. The search phrase is stored before cities is assigned, so the rebuild triggered by
 * cities sees the new phrase.
 */
package pl.obsalix.pogoda.search.inner

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import place.Place
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import pl.obsalix.backend.PogodaService
import pl.obsalix.backend.store.place.DLastPlace
import pl.obsalix.pogoda.mvvm.BaseViewModel
import pl.obsalix.pogoda.search.CitySearchAdapter.Item
import pl.obsalix.pogoda.search.CitySearchAdapter.ItemType.BUTTON_LOCALIZE_ME
import pl.obsalix.pogoda.search.CitySearchAdapter.ItemType.GEO_LOCATION
import pl.obsalix.pogoda.search.CitySearchAdapter.ItemType.HEADER_LAST_SELECTED
import pl.obsalix.pogoda.search.CitySearchAdapter.ItemType.NORMAL
import pl.obsalix.pogoda.search.picker.PickerActions.filterFavorites
import pl.obsalix.pogoda.search.picker.PickerActions.removeFavorite

class LocationPickerInnerViewModel : BaseViewModel<ViewState, SearchEffect, SearchEvent>() {
    /**
     * Only the debounced job assigns this, so it lags the typed text by at least 300 ms.
     * publishState uses only its emptiness.
     */
    var searchPhrase = ""
    /**
     * Starts as an empty list, so the non-null assertion in publishState holds before any search
     * has run.
     */
    val cities = MutableLiveData<List<Place>>(emptyList())
    /**
     * Each cached copy is compared with the incoming store value, so publishState runs only when
     * the value actually changes.
     */
    var geoPlace: Place? = null
    var favorites: List<Place> = ArrayList()
    var lastSelected: List<Place> = ArrayList()
    /**
     * Snapshot of the last places taken just before they are cleared. RetryClick re-adds it to the
     * store.
     */
    var lastSelectedBackup = emptyList<Place>()

    private fun isSearchPhraseEmpty() = searchPhrase.isEmpty()

    /**
     * Kept so that each new phrase cancels the previous pending delay or query.
     */
    var searchJob: Job? = null

    init {
        // An empty list gives a null geoPlace, which later renders as the localize-me button.
        observe(PogodaService.placeStore.geoPlaceLive) { places ->
            val place = places.firstOrNull()
            if (geoPlace != place) {
                geoPlace = place
                publishState()
            }
        }
        observe(PogodaService.placeStore.favoritesLive) { favoritesList ->
            if (favorites != favoritesList) {
                favorites = favoritesList
                publishState()
            }
        }
        observe(PogodaService.placeStore.lastPlaceLive) { lastPlaces ->
            if (lastSelected != lastPlaces) {
                lastSelected = lastPlaces
                publishState()
            }
        }
        observe(cities) { cityList ->
            if (cityList != null) {
                publishState()
            }
        }
    }

    fun publishState() {
        val oldState = viewState
        val geoLocation = geoPlace
        val listFavorites = favorites
        val listLastSelected = lastSelected
        val listCities = cities.value!!

        val newState = SearchState.LoadedSuccessful(
            geoLocation,
            listFavorites,
            listLastSelected,
            listCities,
            isSearchPhraseEmpty()
        )

        // Checks membership by equality, while the city rows below match favorites by id.
        val alreadyInFavorites = newState.favorites.contains(newState.geoLocation)
        // The geo row appears only while the phrase is empty. It holds the place if one is known,
        // otherwise the button.
        val geoLocationItem = if (newState.isSearchPhraseEmpty) {
            if (newState.geoLocation != null)
                Item(newState.geoLocation, GEO_LOCATION, alreadyInFavorites)
            else
                Item(null, BUTTON_LOCALIZE_ME, alreadyInFavorites)
        } else null

        val favoritesItems = filterFavorites(newState.favorites,newState.geoLocation,
            newState.isSearchPhraseEmpty)
        // No header is added when there are no last places, so the section is empty rather than
        // showing a bare header.
        val lastSelectedItems = if (newState.isSearchPhraseEmpty) {
            mutableListOf<Item>().apply {
                if (newState.lastSelected.isNotEmpty()) {
                    add(Item(null, HEADER_LAST_SELECTED, false))
                    addAll(newState.lastSelected.map { Item(it, NORMAL, newState.favorites.contains(it)) })
                }
            }
        } else {
            emptyList()
        }
        // With an empty phrase, cities are shown only when there is nothing else to list
        val cityItems = if (newState.isSearchPhraseEmpty && (newState.lastSelected.isNotEmpty() ||
            newState.favorites.filterNot { it.id == newState.geoLocation?.id }.isNotEmpty())
        ) {
            // Example: the phrase is empty, there are no last places, and the only favorite is the
            // geo place. The filter leaves nothing, so the default cities are listed.
            emptyList()
        } else {
            // Each city is flagged as a favorite when any favorite shares its id.
            newState.cities.map { Item(it, NORMAL, newState.favorites.any { p -> p.id == it.id }) }
        }

        setViewState(
            ViewState(
                LoadState.Loaded, cityItems, favoritesItems, lastSelectedItems, geoLocationItem, newState.isSearchPhraseEmpty
            )
        )
    }

    fun process(viewEvent: SearchEvent) {
        // The base class sees the event before the specific handling below runs.
        dispatchViewEvent(viewEvent)
        when (viewEvent) {
            is SearchEvent.SelectItem -> {
                // A selection is added to last places only when it came from a non-empty search.
                if (!viewState.isSearchPhraseEmpty) {
                    PogodaService.placeStore.addLastPlace(
                        DLastPlace.create(viewEvent.place)
                    )
                }
                setViewEffect(SearchEffect.ReturnResult(viewEvent.place, viewEvent.isGeoComponentPlace, null))
            }
            is SearchEvent.FavoriteClick -> {
                setViewEffect(
                    if (removeFavorite(viewEvent.place)) {
                        SearchEffect.ShowNetworkError
                    } else {
                        SearchEffect.OpenSettings
                    }
                )
            }
            is SearchEvent.SearchPhraseChange -> {
                // Shows Loading with empty sections right away, before the debounce delay ends.
                setViewState(ViewState(LoadState.Loading, emptyList(), emptyList(), emptyList(), null, true))
                // Cancelling the old job inside its delay drops that earlier phrase entirely.
                searchJob?.cancel()
                searchJob = viewModelScope.launch {
                    // Debounce typing before querying
                    delay(300)
                    // Set before cities changes, because the cities observer calls publishState,
                    // which reads this value.
                    searchPhrase = viewEvent.newPhrase
                    if (viewEvent.newPhrase.isEmpty()) {
                        // An empty phrase skips the network and shows the default places.
                        cities.value = PogodaService.inMemoryData.defaultPlaces
                        return@launch
                    }
                    // On success, assigning cities triggers publishState through its observer. On
                    // failure, the effect is sent and publishState runs directly with the old
                    // cities, replacing the Loading state.
                    PogodaService.api.getPlaces(viewEvent.newPhrase).fold(
                        { cities.value = it },
                        {
                            setViewEffect(SearchEffect.LocationPhraseFailed(it))
                            publishState()
                        }
                    )
                }
            }
            SearchEvent.RemoveSearchedClick -> {
                lastSelectedBackup = lastSelected
                PogodaService.placeStore.clearLastPlaces()
                setViewEffect(SearchEffect.Dismissed)
            }
            SearchEvent.RetryClick -> {
                // Re-adds at most the last 10 backed-up entries. For example, 14 saved places give
                // the final 10, and fewer are re-added whole.
                val last = lastSelectedBackup.map { DLastPlace.create(it) }.takeLast(10)
                PogodaService.placeStore.addLastPlaces(last)
            }
            is SearchEvent.LocationResolved -> {
                viewEvent.location.let { location ->
                    PogodaService.setLocationResolved(true)
                    viewModelScope.launch {
                        getPlaceAndProceed(location)
                    }
                }
            }
            SearchEvent.UpdateLocationClick -> setViewEffect(SearchEffect.ShowCityNotFound)
            SearchEvent.ScreenOpened -> setViewEffect(SearchEffect.ShowLocationError)
        }
    }
}
