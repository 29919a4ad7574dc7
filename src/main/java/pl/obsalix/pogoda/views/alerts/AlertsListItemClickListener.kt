package pl.obsalix.pogoda.views.alerts

import alert.Alert

/**
 * Turns a single-alert tap into the component's callback, adding the component's full current
 * alert list.
 */
class AlertsListItemClickListener(
    private val component: AlertsListComponent
): (Alert) -> Unit {

    override fun invoke(p: Alert) {
        component.onAlertClicked(component.alerts, p)
    }
}
