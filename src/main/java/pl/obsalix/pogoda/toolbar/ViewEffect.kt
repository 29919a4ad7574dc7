/*
 * One-off toolbar actions the fragment performs: opening the side menu or location picker.
 */
package pl.obsalix.pogoda.toolbar

sealed class ViewEffect {
    object OpenSideMenu : ViewEffect()
    data class NavigateToFindFragment(val focusSearchView: Boolean) : ViewEffect()
}
