/*
 * User actions on the theme screen; each selection saves, applies and renders one night mode.
 */
package pl.obsalix.pogoda.theme

sealed class ThemeViewEvent {
    object SelectDefaultTheme : ThemeViewEvent()
    object SelectLightTheme : ThemeViewEvent()
    object SelectDarkTheme : ThemeViewEvent()
    object BackPressed : ThemeViewEvent()
}
