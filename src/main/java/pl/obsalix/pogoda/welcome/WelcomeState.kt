/*
 * Names the three stages render handles: start, loading and finish.
 */
package pl.obsalix.pogoda.welcome

sealed class WelcomeState {
    object StartState: WelcomeState()
    object LoadingState: WelcomeState()
    object FinishState: WelcomeState()
}
