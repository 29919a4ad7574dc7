/*
 * Placeholder view state holding one boolean, printed under the shorter name ViewState.
 */
package pl.obsalix.pogoda.widget.configuration

data class WidgetConfigurationViewState(val dummy: Boolean = true) {
    override fun toString(): String = "ViewState(dummy=$dummy)"
}
