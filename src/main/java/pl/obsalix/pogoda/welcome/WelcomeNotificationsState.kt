/*
 * Wraps an optional LocationPermissionState; toString prints it as View(state=...).
 */
package pl.obsalix.pogoda.welcome

data class WelcomeNotificationsState(
    val state: LocationPermissionState? = null
) {
    override fun toString(): String = "View(state=$state)"
}
