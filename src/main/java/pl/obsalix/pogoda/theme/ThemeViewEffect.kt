/*
 * One-shot effects from the view model; NavigateUp makes the fragment leave the screen.
 */
package pl.obsalix.pogoda.theme

sealed class ThemeViewEffect {
    object NavigateUp : ThemeViewEffect()
}
