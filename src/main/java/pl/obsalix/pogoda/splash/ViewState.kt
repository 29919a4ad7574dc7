/*
 * Render state for SplashFragment, holding only backend availability, which toggles the animation
 * loop.
 */
package pl.obsalix.pogoda.splash

data class ViewState(val serviceState: ServiceState)
