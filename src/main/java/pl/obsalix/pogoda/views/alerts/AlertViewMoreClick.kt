/*
 * Ties a list holder to one alert, so that tapping it reports that alert through the holder's
 * onMoreClick.
 */
package pl.obsalix.pogoda.views.alerts

import alert.Alert

class AlertViewMoreClick(
    private val holder: AlertsAdapter.AlertViewHolder,
    private val data: Alert
): () -> Unit {

    override fun invoke() {
        holder.onMoreClick.invoke(data)
    }
}
