/*
 * Snapshot of the alert pager: the alerts, the place, the selected page and whether the page
 * indicator shows.
 */
package pl.obsalix.pogoda.alert

import place.Place
import alert.Alert

data class ViewState(
    val alerts: List<Alert>,
    val place: Place,
    val selectedIndex: Int,
    val isPageIndicatorVisible: Boolean
)
