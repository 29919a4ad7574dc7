package pl.obsalix.pogoda.views

/**
 * Single shared instance. Invoking it never has any effect.
 */
object EmptyAction : () -> Unit {
    override fun invoke() {
        // Do not do anything
    }
}
