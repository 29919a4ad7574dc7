/*
 * Maps each toolbar click to one ViewEffect after dispatching the event, and from construction
 * observes PogodaService.getMyPlaceLive() through an IndicatorObserver.
 */
package pl.obsalix.pogoda.toolbar

import pl.obsalix.backend.PogodaService
import pl.obsalix.pogoda.indicator.IndicatorObserver
import pl.obsalix.pogoda.mvvm.BaseViewModel

class PogodaAppToolbarViewModel : BaseViewModel<ViewState, ViewEffect, ViewEvent>() {
    init {
        observe(PogodaService.getMyPlaceLive(), IndicatorObserver(this, 2))
    }

    fun onViewEvent(viewEvent: ViewEvent) {
        dispatchViewEvent(viewEvent)
        // The when is exhaustive over the sealed ViewEvent, so a new event fails to compile until
        // it is mapped.
        when (viewEvent) {
            ViewEvent.LeftIconClicked -> ViewEffect.OpenSideMenu
            ViewEvent.RightIconClicked -> ViewEffect.NavigateToFindFragment(true)
            ViewEvent.LabelClicked -> ViewEffect.NavigateToFindFragment(false)
        }.apply {
            setViewEffect(this)
        }
    }
}
