/*
 * Callable that runs logRefresh on the wrapped Hours240Fragment when invoked.
 */
package pl.obsalix.pogoda.hours

class Hours240ReloadAction(
    private val fragment: Hours240Fragment
): () -> Unit {
    override fun invoke() {
        fragment.logRefresh()
    }
}
