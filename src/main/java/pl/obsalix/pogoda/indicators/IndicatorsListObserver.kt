/*
 * Passes a new favourites list to the view model that owns it, chosen by type: 0 means an
 * IndicatorsViewModel given favourite indicators, and any other value means a MenuViewModel given
 * favourite places, which then rebuilds its items.
 */
package pl.obsalix.pogoda.indicators

import androidx.lifecycle.Observer
import pl.obsalix.backend.store.indicator.DFavoriteIndicator
import pl.obsalix.pogoda.menu.MenuViewModel
import pl.obsalix.pogoda.mvvm.BaseViewModel
import place.Place

class IndicatorsListObserver(
    val owner: BaseViewModel<*, *, *>,
    val type: Int
) : Observer<Any>{
    override fun onChanged(favorites: Any) {
        when(type){
            0 ->{
                val viewModel = owner as IndicatorsViewModel
                // This is set before the pending place is replayed, because setPlace only goes
                // ahead once favoriteIds is non-null.
                viewModel.favoriteIds = (favorites as List<DFavoriteIndicator>).map { it.id }.toSet()
                viewModel.pendingPlace?.let {
                    viewModel.setPlace(it)
                }
                // If indicators are already loaded, only the favourites split changes, so the
                // items are rebuilt from the current list and pending flag without a new download.
                viewModel.indicators?.let {
                    val itemData =
                        IndicatorItems.buildItemsData(it, viewModel.favoriteIds!!, viewModel.conditionsPending)
                    viewModel.setViewState(
                        viewModel.viewState.copy(
                            indicators = itemData.items,
                            firstNonFavoriteHeaderIndex = itemData.firstNonFavoriteHeaderIndex,
                        )
                    )
                }
            }
            else -> {
                owner as MenuViewModel
                owner.favourites = favorites as List<Place>
                owner.buildItems()
            }
        }

    }
}
