/*
 * Backend availability; SplashFragment.render starts or pauses the splash animation from it.
 */
package pl.obsalix.pogoda.splash

sealed class ServiceState {
    object ServiceAvailable : ServiceState()
    object ServiceUnavailable : ServiceState()
}
