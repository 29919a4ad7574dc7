/*
 * Drives the splash screen: process turns each LocalizationEvent into service polling, a place
 * lookup or navigation effects. After ProceedToApp or LocalizationCancel, a coroutine waits for
 * PogodaService to settle its install state, then requests a location or resets to
 * ServiceUnavailable. Every LocalizationFinish ends with UpdateWidgets and a reset.
 */
package pl.obsalix.pogoda.splash

import androidx.lifecycle.viewModelScope
import androidx.navigation.ActionOnlyNavDirections

import app.logging.AppLogger

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import pl.obsalix.backend.AppPreferences
import pl.obsalix.backend.PogodaService
import pl.obsalix.pogoda.Constants
import pl.obsalix.pogoda.R
import pl.obsalix.pogoda.location.LocationError
import pl.obsalix.pogoda.mvvm.BaseViewModel

class SplashViewModel : BaseViewModel<ViewState, ViewEffect, LocalizationEvent>() {

    /**
     * Holds the coroutine of the latest place lookup so that resetState can cancel it. It is
     * replaced on each LocalizationFinish that carries a location.
     */
    private var viewModelJob: Job? = null

    init {
        setViewState(ViewState(ServiceState.ServiceAvailable))
        setViewEffect(ViewEffect.WebViewNotInstalled)
    }

    /**
     * Picks where the splash goes next. With no saved place it opens location picking; with a
     * place and a pending, enabled welcome notification it opens that screen; otherwise it returns
     * NavigateBack.
     */
    fun nextDestination() = if (PogodaService.getCurrentPlace() == null) {
        ViewEffect.Navigate(ActionOnlyNavDirections(R.id.action_splashFragment_to_welcomePickLocationFragment))
    } else if (AppPreferences.welcomeNotificationShouldShow && Constants.welcomeNotificationEnabled) {
        ViewEffect.Navigate(ActionOnlyNavDirections(R.id.action_splashFragment_to_welcomeNotificationFragment))
    } else {
        ViewEffect.NavigateBack
    }


    fun resetState() {
        viewModelJob?.cancel()
        setViewState(ViewState(ServiceState.ServiceUnavailable))
    }

    fun process(event: LocalizationEvent) {
        dispatchViewEvent(event)
        when (event) {
            LocalizationEvent.ProceedToApp -> {
                waitServiceInstalled()
            }
            LocalizationEvent.LocalizationCancel -> {
                PogodaService.clearLocation()
                waitServiceInstalled()
            }
            is LocalizationEvent.LocalizationFinish -> {
                if (event.location == null) {
                    // Only a denied permission turns automatic localization off; other errors
                    // leave the setting unchanged.
                    if (event.error == LocationError.PERMISSION_DENIED) {
                        PogodaService.setAutoLocalization(false)
                    }
                    setViewEffect(ViewEffect.UpdateWidgets)
                    resetState()
                } else {
                    // The lookup runs on viewModelScope, so it stops if the view model is cleared
                    // or if resetState cancels viewModelJob before it finishes.
                    viewModelJob = viewModelScope.launch {
                        event.location.let { location ->
                            PogodaService.fetchPlaceByLocation(location).fold(
                                    onSuccess = {
                                        PogodaService.savePlace(location, it, false)
                                        setViewEffect(ViewEffect.UpdateWidgets)
                                        resetState()
                                    },
                                    onFailure = {
                                        AppLogger.logException(it)
                                        setViewEffect(ViewEffect.LocationRequestError(it))
                                        setViewEffect(ViewEffect.UpdateWidgets)
                                        resetState()
                                    })
                        }
                    }
                }
            }
            LocalizationEvent.LocalizationRetry -> {
                resetState()
            }
            LocalizationEvent.LocalizationSkip -> {
                setViewEffect(nextDestination())
            }
        }
    }

    // Polls every second until the service is either installed or known to be not installed
    private fun waitServiceInstalled() {
        viewModelScope.launch {
            var serviceState: PogodaService.State
            var installState: PogodaService.State.InstallState2
            // Only INSTALLED and NOT_INSTALLED end the loop. Any other type waits and reads
            // PogodaService.state again, so the loop continues until one of those two appears or
            // the scope is cancelled.
            loop@ while (true) {
                serviceState = PogodaService.state
                installState = serviceState.type
                when (installState) {
                    PogodaService.State.InstallState2.INSTALLED -> {
                        break@loop
                    }
                    PogodaService.State.InstallState2.NOT_INSTALLED -> {
                        break@loop
                    }
                    else -> {
                        delay(1000)
                    }
                }
            }
            if (installState == PogodaService.State.InstallState2.INSTALLED) {
                if (AppPreferences.autoLocalization) {
                    // With automatic localization on, a location is requested only when
                    // nextDestination would go back, that is when a place is saved and no welcome
                    // notification is due. In every other case the state is only reset.
                    if (nextDestination() == ViewEffect.NavigateBack) {
                        setViewEffect(ViewEffect.RequestLocation)
                    } else {
                        resetState()
                    }
                } else {
                    resetState()
                }
            } else {
                // When the service is not installed, an error effect is sent only if the state
                // carries a cause. With a null cause nothing is emitted and the view state stays
                // as it was.
                serviceState.cause?.let { error ->
                    setViewEffect(ViewEffect.ServiceLoadingError(error))
                }
            }
        }
    }
}
