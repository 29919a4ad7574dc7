package pl.obsalix.pogoda.welcome

/**
 * Wraps the current welcome stage, and toString prints it as View(state=...).
 */
data class WelcomeViewState(val state: WelcomeState) {
    override fun toString() = "View(state=$state)"
}
