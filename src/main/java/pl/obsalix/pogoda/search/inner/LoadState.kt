/*
 * The three loading phases carried in ViewState.state: not started, in progress, finished.
 */
package pl.obsalix.pogoda.search.inner

enum class LoadState {
    Init, Loading, Loaded
}
