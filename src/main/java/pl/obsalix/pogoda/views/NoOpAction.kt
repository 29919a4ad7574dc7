package pl.obsalix.pogoda.views

/**
 * Single shared instance. Invoking it never has any effect.
 */
object NoOpAction : () -> Unit {
    override fun invoke() {
        // Do not do anything
    }
}
