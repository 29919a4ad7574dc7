/*
 * Runs the welcome location step as a state machine. process records each WelcomeAction, then sets
 * a WelcomeViewState, emits WelcomeViewEffects, or both. Choosing a location enters the loading
 * state and asks for location permission. A resolved Location is looked up asynchronously into a
 * Place, which leads to the finish state, or on failure back to the city picker. Accepting saves
 * the place, then opens the notifications step or goes back.
 */
package pl.obsalix.pogoda.welcome

import android.location.Location
import androidx.lifecycle.viewModelScope
import androidx.navigation.ActionOnlyNavDirections
import kotlinx.coroutines.launch
import place.Place
import pl.obsalix.backend.AppPreferences
import pl.obsalix.backend.PogodaService
import pl.obsalix.pogoda.Constants
import pl.obsalix.pogoda.R
import pl.obsalix.pogoda.mvvm.BaseViewModel

class WelcomeLocationViewModel : BaseViewModel<WelcomeViewState, WelcomeViewEffect, WelcomeAction>() {
    var location: Location? = null
    /**
     * Starts from the previously saved place and is replaced when a location lookup succeeds.
     */
    var savedLocation: Place? = PogodaService.savedPlace()

    init {
        viewState = WelcomeViewState(WelcomeState.StartState)
    }

    fun retryLocation() {
        viewState = WelcomeViewState(WelcomeState.StartState)
        // Two effects in a row: navigate up, then open the picker with isWelcomeScope=true,
        // returnResult=false and the default focusSearchView=true.
        viewEffect = WelcomeViewEffect.NavigateUp
        viewEffect = WelcomeViewEffect.Navigate(ActionToPickLocationArgs(isWelcomeScope = true, returnResult = false))
    }

    fun process(viewEvent: WelcomeAction) {
        dispatchViewEvent(viewEvent)
        when (viewEvent) {
            WelcomeAction.LocationSelected -> {
                viewState = WelcomeViewState(WelcomeState.LoadingState)
                viewEffect = WelcomeViewEffect.RequestLocationPermission
            }
            WelcomeAction.ChooseCity -> {
                retryLocation()
            }
            WelcomeAction.LocationLoadingStopped -> {
                viewEffect = WelcomeViewEffect.Navigate(ActionToPickLocationArgs(isWelcomeScope = true, returnResult = false))
            }
            WelcomeAction.SkipLocation -> {
                viewState = WelcomeViewState(WelcomeState.StartState)
            }
            WelcomeAction.ChooseAnotherLocation -> {
                // Throws if no place was saved or resolved. location can still be null when an
                // earlier saved place is reused.
                PogodaService.savePlace(location, savedLocation!!, false)
                // Goes to the notifications step only when both the preference and the constant
                // are true; otherwise it navigates back.
                viewEffect = if (AppPreferences.welcomeNotificationShouldShow && Constants.isNotificationsEnabled) {
                    WelcomeViewEffect.Navigate(ActionOnlyNavDirections(R.id.action_welcomePickLocationFragment_to_welcomeNotificationFragment))
                } else {
                    WelcomeViewEffect.NavigateBack
                }
            }
            WelcomeAction.AcceptLocation -> {
                PogodaService.setWelcomeFinished(true)
                // Reuses the ChooseAnotherLocation branch, so that action is dispatched a second
                // time.
                process(WelcomeAction.ChooseAnotherLocation)
            }
            is WelcomeAction.LocationResolved -> {
                // The lookup runs in viewModelScope, so it is cancelled when the view model is
                // cleared.
                viewModelScope.launch {
                    // Single result handler: first callback on success, second on an API failure
                    PogodaService.fetchPlaceByLocation(viewEvent.location)
                        .fold(
                            { place ->
                                savedLocation = place
                                location = viewEvent.location
                                viewState = WelcomeViewState(WelcomeState.FinishState)
                            },
                            {
                                // A failed lookup resets to StartState and sends the user to the
                                // city picker.
                                retryLocation()
                            }
                        )
                }
            }
        }
    }
}
