/*
 * Turns picker view events into one view effect each: closing pops the back stack, while selecting
 * a place either hands the choice back to the caller or stores it in PogodaService and then picks
 * the next screen. The two constructor flags decide which branch a selection takes, and they stay
 * fixed for the model's lifetime.
 */
package pl.obsalix.pogoda.search.picker

import androidx.navigation.ActionOnlyNavDirections
import pl.obsalix.backend.PogodaService
import pl.obsalix.pogoda.Constants
import pl.obsalix.pogoda.R
import pl.obsalix.pogoda.mvvm.BaseViewModel
import pl.obsalix.pogoda.search.picker.PickerActions.ViewEffect
import pl.obsalix.pogoda.search.picker.PickerActions.ViewEvent
import pl.obsalix.pogoda.search.picker.PickerActions.ViewEvent.ClosePickerEvent
import pl.obsalix.pogoda.search.picker.PickerActions.ViewEvent.SelectItem
import pl.obsalix.pogoda.search.picker.PickerActions.ViewState

class LocationPickerViewModel(
    private val showWelcome: Boolean,
    private val fromLocation: Boolean
) : BaseViewModel<ViewState, ViewEffect, ViewEvent>() {

    init {
        // The initial state is set once, before any event arrives.
        setViewState(ViewState)
    }

    fun onViewEvent(viewEvent: ViewEvent) {
        // The event goes to the base class first, before any effect is computed.
        dispatchViewEvent(viewEvent)

        val effect = when (viewEvent) {
            ClosePickerEvent -> ViewEffect.PopBackStackEffect
            is SelectItem -> {
                // When fromLocation is set, nothing is saved here; the place, geo flag and
                // location are returned unchanged for the caller to handle.
                if (fromLocation) {
                    ViewEffect.ReturnResult(viewEvent.place, viewEvent.isGeoComponentPlace, viewEvent.location)
                } else {
                    val place = viewEvent.place

                    // If location is available, we are using the livelocation feature
                    if (viewEvent.location != null) {
                        PogodaService.isLiveLocation = true
                    } else {
                        // If location is not available, there should be a location lookup, but not if GPS component
                        // has already been clicked
                        if (!viewEvent.isGeoComponentPlace) {
                            // With no location and no GPS click, a lookup is requested; with no
                            // location after a GPS click, neither flag is set.
                            PogodaService.locationRequested = true
                        }
                    }

                    // Save the location (null is valid!)
                    PogodaService.savePlace(viewEvent.location, place, true)

                    // Example: showWelcome true with welcome enabled navigates to the welcome
                    // notification screen; showWelcome true with it disabled goes home;
                    // showWelcome false only updates the widget, whatever the constant says.
                    if (showWelcome && Constants.isWelcomeEnabled) {
                        val navigationAction = ActionOnlyNavDirections(R.id.action_pickLocationFragment_to_welcomeNotificationFragment)
                        ViewEffect.Navigate(navigationAction)
                    } else if (showWelcome && !Constants.isWelcomeEnabled) {
                        ViewEffect.NavigateHomeEffect
                    } else {
                        ViewEffect.UpdateWidgetEffect
                    }
                }
            }
        }
        // The effect is emitted after the saving side effects above have run.
        setViewEffect(effect)
    }
}
