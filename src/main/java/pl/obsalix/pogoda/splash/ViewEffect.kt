/*
 * One-time commands that SplashFragment.handleViewEffect carries out: navigation, starting a
 * location request, error reports with their causes, the WebView and consent check, and widget
 * refresh.
 */
package pl.obsalix.pogoda.splash

import androidx.navigation.NavDirections
import pl.obsalix.backend.api.ApiCommunicationException

sealed class ViewEffect {
    data class Navigate(val navDirections: NavDirections) : ViewEffect()

    object NavigateBack : ViewEffect()

    object RequestLocation : ViewEffect()

    data class LocationRequestError(val cause: ApiCommunicationException) : ViewEffect()

    object WebViewNotInstalled : ViewEffect()

    data class ServiceLoadingError(val cause: Throwable) : ViewEffect()

    object UpdateWidgets : ViewEffect()
}
