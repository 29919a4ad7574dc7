/*
 * Hands an observed value to one of three view models, chosen by kind: 0 turns a favorites list
 * into an id set on IndicatorViewModel and reloads it, 1 stores the first place on
 * LocationPickerInnerViewModel and republishes its state, and any other value puts the first
 * place's city into the toolbar state. The target must have the type its kind expects, or the cast
 * throws ClassCastException.
 */
package pl.obsalix.pogoda.indicator

import androidx.lifecycle.Observer
import place.Place
import pl.obsalix.backend.store.indicator.DFavoriteIndicator
import pl.obsalix.pogoda.mvvm.BaseViewModel
import pl.obsalix.pogoda.search.inner.LocationPickerInnerViewModel
import pl.obsalix.pogoda.toolbar.PogodaAppToolbarViewModel
import pl.obsalix.pogoda.toolbar.ViewState

internal class IndicatorObserver(
    val target: BaseViewModel<*,*,*>,
    val kind: Int
): Observer<Any?> {
    // kind selects which view model this observer updates
    override fun onChanged(value: Any?) {
        when(kind) {
            0 -> {
                val viewModel = target as IndicatorViewModel
                val list = value as List<DFavoriteIndicator>
                viewModel.favoritesId = list.map { it.id }.toSet()
                viewModel.refresh()
            }
            1 -> {
                val viewModel = target as LocationPickerInnerViewModel
                val list = value as List<Place>
                // An empty list sets geoPlace to null here, unlike the toolbar branch below.
                viewModel.geoPlace = list.firstOrNull()
                viewModel.publishState()
            }
            else -> {
                val viewModel = target as PogodaAppToolbarViewModel
                val list = value as List<Place>
                val place = list.firstOrNull()
                // On an empty list the toolbar keeps its previous view state.
                place?.let {
                    viewModel.viewState = ViewState(it.city)
                }
            }
        }
    }
}
