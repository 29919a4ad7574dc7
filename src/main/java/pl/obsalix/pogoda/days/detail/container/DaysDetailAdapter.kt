/*
 * Feeds a RecyclerView with per-day weather pages, each inflated as a DaysDetailWeatherView and
 * filled from one WeatherItem in items. On bind it records the view under its position, passes on
 * the lifecycle and both click callbacks, and then hands a saved scroll offset to the page whose
 * dateId matches. The offset is cleared after the first match, so later binds start that page from
 * the top.
 */
package pl.obsalix.pogoda.days.detail.container

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import alert.Alert
import app.weather.detail.WeatherItem
import java.time.LocalDateTime
import pl.obsalix.pogoda.R
import pl.obsalix.pogoda.days.detail.item.DaysDetailWeatherView

class DaysDetailAdapter(
    private val alertClickListener: (List<Alert>, Alert) -> Unit,
    private val hourlyClickListener: (LocalDateTime) -> Unit,
    private var scrollState: DaysDetailWeatherView.ScrollState?
) : RecyclerView.Adapter<DaysDetailAdapter.ViewHolder>() {

    var items: List<WeatherItem> = emptyList()
    private val holders = mutableListOf<ViewHolder>()
    /**
     * Keyed by adapter position with the view last bound there; a recycled view keeps its earlier
     * keys, so one view can sit under several positions.
     */
    val viewsByPosition = mutableMapOf<Int, DaysDetailWeatherView>()

    var lifecycleOwner: Lifecycle? = null

    inner class ViewHolder(
        val weatherView: DaysDetailWeatherView
    ) : RecyclerView.ViewHolder(weatherView)

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        viewsByPosition[position] = holder.weatherView

        val weatherView = holder.weatherView
        val weatherItem = items[position]

        // A null lifecycle leaves whatever lifecycle the recycled view already holds.
        lifecycleOwner?.let { weatherView.lifecycle = it }
        // Must run before the scroll-state check: bindData sets the dateId the check compares and
        // resets pendingScrollY to 0, which a matching saved offset then overrides.
        weatherView.bindData(
            weatherItem,
            alertClickListener,
            hourlyClickListener
        )

        // Restores the saved scroll position once, for the page it belongs to
        scrollState?.let { state ->
            if (state.id == weatherView.dateId) {
                weatherView.pendingScrollY = state.scrollY
                scrollState = null
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val cellView = LayoutInflater.from(parent.context)
            .inflate(R.layout.days_details_weather_item, parent, false) as DaysDetailWeatherView
        return ViewHolder(cellView).also {
            // Every created holder is kept, whether or not it is currently bound.
            holders.add(it)
        }
    }

}
