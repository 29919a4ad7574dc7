/*
 * Binds one alert to a pager holder, so that a tap passes that alert to the holder's onMoreClick.
 */
package pl.obsalix.pogoda.views.alerts

import alert.Alert

class AlertPagerMoreClick(
    private val holder: AlertsAdapter.AlertPagerViewHolder,
    private val data: Alert
): () -> Unit {

    override fun invoke() {
        holder.onMoreClick.invoke(data)
    }
}
