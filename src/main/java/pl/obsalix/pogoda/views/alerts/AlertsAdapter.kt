/*
 * Shows a list of alerts in a RecyclerView, either as pager cards or as list cards, with isPager
 * deciding this once for every row. Both holder kinds carry the same onMoreClick callback. Each
 * bind installs a per-alert click object on the row's custom view, so a tap reports the alert
 * bound last. updateAlerts is the only way to change the data. It stores the time zone used for
 * date text and button choice, then diffs the old list against the new one and dispatches the
 * changes.
 */
package pl.obsalix.pogoda.views.alerts

import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import alert.Alert
import alert.AlertType
import app.icons.alertIcon
import pl.obsalix.pogoda.R
import pl.obsalix.pogoda.utils.extensions.getAlertDateText
import pl.obsalix.pogoda.utils.extensions.getLocalDate
import pl.obsalix.pogoda.utils.extensions.isDateInRange
import pl.obsalix.pogoda.utils.extensions.isTomorrow
import java.util.TimeZone

class AlertsAdapter(
    private val onMoreClick: (Alert) -> Unit,
    private val isPager: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The setter is private, so the rows and the time zone only change together through
     * updateAlerts.
     */
    var alerts: List<Alert> = listOf()
        private set
    /**
     * This starts as the device's zone until updateAlerts supplies one. It feeds the date text and
     * the today and tomorrow checks.
     */
    private var timeZoneId: String = TimeZone.getDefault().id

    override fun getItemCount(): Int = alerts.size

    class AlertViewHolder(
        itemView: View,
        val onMoreClick: (Alert) -> Unit
    ) : RecyclerView.ViewHolder(itemView)

    class AlertPagerViewHolder(
        itemView: View,
        val onMoreClick: (Alert) -> Unit
    ) : RecyclerView.ViewHolder(itemView)

    /**
     * viewType is ignored and only isPager picks the layout. onBindViewHolder casts itemView to
     * AlertView or AlertPagerView, so each layout's root must be that class.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        LayoutInflater.from(parent.context).let { layoutInflater ->
            if (isPager) {
                layoutInflater
                    .inflate(R.layout.alert_list_item_pager, parent, false)
                    .let { v -> AlertPagerViewHolder(v, onMoreClick) }
            } else {
                // The width is the system screen width minus twice the R.dimen.mm size. For
                // example, a 1080px screen with a 32px dimen gives 1016px. The parent's own width
                // is not used.
                val size = Resources.getSystem().displayMetrics.widthPixels - (2 * parent.resources.getDimensionPixelSize(R.dimen.mm))
                layoutInflater
                    .inflate(R.layout.alert_list_item_alert, parent, false)
                    .also { v -> v.layoutParams.width = size }
                    .let { v -> AlertViewHolder(v, onMoreClick)  }
            }
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val alert = alerts[position]
        val timeZoneId = timeZoneId

        // List rows get a title, date text and a level icon. Pager rows also get a message, a
        // source line and a details button. The source line is hidden with INVISIBLE when empty,
        // so its space is kept.
        when (holder) {
            is AlertViewHolder ->
                (holder.itemView as AlertView).also { masterView ->
                    masterView.onClick = AlertViewMoreClick(holder, alert)

                    (masterView.findCachedViewById(R.id.tvAlert) as TextView).text = alert.title

                    (masterView.findCachedViewById(R.id.tvDescription) as TextView).text =
                        alert.getAlertDateText(masterView.context, timeZoneId)

                    (masterView.findCachedViewById(R.id.icon) as ImageView).setImageResource(alertIcon(alert.level))
                }

            is AlertPagerViewHolder ->
                (holder.itemView as AlertPagerView).also { masterView ->
                    masterView.onDetailsClick = AlertPagerMoreClick(holder, alert)

                    (masterView.findCachedViewById(R.id.tvAlert) as TextView).text = alert.title

                    (masterView.findCachedViewById(R.id.tvTime) as TextView).text =
                        alert.getAlertDateText(masterView.context, timeZoneId)

                    (masterView.findCachedViewById(R.id.tvDescription) as TextView).text = alert.msg

                    (masterView.findCachedViewById(R.id.tvSource) as TextView).visibility =
                        if (alert.source.isNotEmpty()) View.VISIBLE else View.INVISIBLE
                    (masterView.findCachedViewById(R.id.tvSource) as TextView).text =
                        masterView.resources.getString(R.string.alerts_source_lbl, alert.source)

                    // The first match wins, so a CAQI alert always gets the air-quality button
                    // even if it starts tomorrow. Next, a start date of tomorrow beats a range
                    // covering today, and any other alert's button is removed with GONE.
                    if (alert.type == AlertType.CAQI) {
                        (masterView.findCachedViewById(R.id.btnDetails) as Button).visibility = View.VISIBLE
                        (masterView.findCachedViewById(R.id.btnDetails) as Button).text = masterView.resources.getString(R.string.alerts_btn_air_quality_details)
                    } else if (alert.startDateTime.toLocalDate().isTomorrow(timeZoneId)) {
                        (masterView.findCachedViewById(R.id.btnDetails) as Button).visibility = View.VISIBLE
                        (masterView.findCachedViewById(R.id.btnDetails) as Button).text = masterView.resources.getString(R.string.alerts_btn_weather_tomorrow)
                    } else if (timeZoneId.getLocalDate().isDateInRange(alert.startDateTime.toLocalDate(), alert.endDateTime.toLocalDate())) {
                        (masterView.findCachedViewById(R.id.btnDetails) as Button).visibility = View.VISIBLE
                        (masterView.findCachedViewById(R.id.btnDetails) as Button).text = masterView.resources.getString(R.string.alerts_btn_weather_today)
                    } else {
                        (masterView.findCachedViewById(R.id.btnDetails) as Button).visibility = View.GONE
                    }

                    (masterView.findCachedViewById(R.id.icon) as ImageView).setImageResource(alertIcon(alert.level))
                }
        }
    }

    fun updateAlerts(
        timeZoneId: String,
        newList: List<Alert>,
    ) {
        // The zone is stored before dispatch, so rows that the diff rebinds use it. Rows the diff
        // reports as unchanged keep their old date text and button.
        this.timeZoneId = timeZoneId

        // The diff must be taken against the old list before alerts is replaced. It is dispatched
        // afterwards, so the rebinds it triggers read the new list.
        val diffResult = DiffUtil.calculateDiff(AlertsDiffCallback(alerts, newList))
        this.alerts = newList
        diffResult.dispatchUpdatesTo(this)
    }
}
