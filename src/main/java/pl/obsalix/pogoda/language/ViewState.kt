/*
 * Screen state holding the locale code string that the fragment matches to a radio button.
 */
package pl.obsalix.pogoda.language

data class ViewState(val language: String)
