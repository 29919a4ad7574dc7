/*
 * A list of alerts that owns an AlertsAdapter in list mode and attaches it to its RecyclerView
 * when it inflates. setAlerts stores the list and the click callback, then pushes the list and
 * time zone to the adapter. A row tap goes through AlertsListItemClickListener, which passes the
 * whole current list together with the tapped alert to onAlertClicked. The callback is read at tap
 * time, so a later setAlerts replaces it for every row.
 */
package pl.obsalix.pogoda.views.alerts

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import alert.Alert
import pl.obsalix.pogoda.R
import java.util.LinkedHashMap

class AlertsListComponent(
    context: Context,
    attrs: AttributeSet
): ConstraintLayout(context, attrs, 0) {

    lateinit var alerts: List<Alert>

    private val viewCache = LinkedHashMap<Int, View>()
    fun findCachedViewById(id: Int): View?
    = viewCache.getOrPut(key = id) {
        findViewById(id) ?: return null
    }

    var onAlertClicked: (List<Alert>, Alert) -> Unit = AlertsNoOpClickListener

    /**
     * The adapter is built with false for isPager, so rows here are always list cards sized by the
     * screen width.
     */
    private val adapter = AlertsAdapter(AlertsListItemClickListener(this), false)


    init {
        LayoutInflater.from(context).inflate(R.layout.alerts_list_component, this, true)
        (findCachedViewById(R.id.list) as RecyclerView).adapter = adapter
    }

    fun setAlerts(alerts: List<Alert>, timeZoneId: String, onAlertClicked: (List<Alert>, Alert) -> Unit, scrollToTop: Boolean) {
        this.alerts = alerts
        this.onAlertClicked = onAlertClicked
        adapter.updateAlerts(timeZoneId, alerts)
        // The scroll runs after the update has been dispatched, so position 0 refers to the new
        // list's first alert.
        if (scrollToTop) {
            (findCachedViewById(R.id.list) as RecyclerView).scrollToPosition(0)
        }
    }
}
