/*
 * User actions on the alerts sheet: tapping an alert or closing it.
 */
package pl.obsalix.pogoda.alert

import alert.Alert

sealed class AlertEvent {
    data class OnAlertClick(val data: Alert) : AlertEvent()

    object CloseClicked : AlertEvent()
}
