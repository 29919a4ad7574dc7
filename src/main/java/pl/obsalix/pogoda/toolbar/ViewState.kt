/*
 * Rendered toolbar state; render copies only label into the toolbar.
 */
package pl.obsalix.pogoda.toolbar

data class ViewState(val label: String)
