package pl.obsalix.pogoda.alert

import gf.Place
import hf.Alert

/**
 * selectedIndex is a position in alerts; AlertsViewModel's indexOf can give -1.
 */
data class ViewState(
    val alerts: List<Alert>,
    val place: Place,
    val selectedIndex: Int,
    val isPageIndicatorVisible: Boolean
)
