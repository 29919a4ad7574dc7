/*
 * Callable whose invocation runs logRefresh on the wrapped Hours240Fragment.
 */
package pl.obsalix.pogoda.hours

class Hours240RetryAction(
    private val fragment: Hours240Fragment
): () -> Unit {
    override fun invoke() {
        fragment.logRefresh()
    }
}
