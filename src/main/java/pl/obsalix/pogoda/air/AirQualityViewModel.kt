/*
 * Air quality view model whose state starts as an empty ViewState.
 */
package pl.obsalix.pogoda.air

import pl.obsalix.pogoda.mvvm.BaseViewModel

class AirQualityViewModel : BaseViewModel<ViewState, AirQualityEffect, AirQualityViewEvent>() {

    init {
        viewState = ViewState()
    }

}
