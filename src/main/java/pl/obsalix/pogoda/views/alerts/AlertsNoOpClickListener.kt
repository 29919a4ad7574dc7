package pl.obsalix.pogoda.views.alerts

import alert.Alert

/**
 * The default alert-click callback, which ignores both the list and the tapped alert.
 */
object AlertsNoOpClickListener: (List<Alert>, Alert) -> Unit {
    override fun invoke(p1: List<Alert>, p2: Alert) {}
}
