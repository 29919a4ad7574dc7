/*
 * Handles a tap on the indicators grid's add control: it first records an analytics event, then
 * asks the component to show more.
 */
package pl.obsalix.pogoda.views

import android.content.Context
import app.analytics.AnalyticsEvent
import app.analytics.ScreenTracker

class IndicatorsGridAddClickListener(
    private val context: Context,
    private val component: IndicatorsGridComponent
): () -> Unit {

    override fun invoke() {
        ScreenTracker.sendEvent(AnalyticsEvent.SG_INDICATORS_CLICK_ADD_NEW, context)
        component.onMoreClicked()
    }
}
