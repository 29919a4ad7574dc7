/*
 * Holds the chosen night-mode value, which render maps to a radio button; toString prints only
 * that value.
 */
package pl.obsalix.pogoda.theme

data class ThemeViewState(val style: Int) {
    override fun toString(): String = "ViewState(style=$style)"
}
