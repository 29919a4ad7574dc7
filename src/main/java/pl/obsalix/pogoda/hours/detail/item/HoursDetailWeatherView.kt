/*
 * Shows the detail panel for one hour by inflating a layout around a nested scroll container and,
 * on each bind, filling the alerts list, the summary info block, the environment parameters list
 * and the air-quality card from a HourItem. The scroll container gets its touch and scroll
 * listeners once, at construction, and both are given this view. bindData first resets the scroll
 * position and then fills each section in turn. Alerts hide when the list is empty and air quality
 * hides when it is null, while the info block and parameter list are always made visible.
 */
package pl.obsalix.pogoda.hours.detail.item

import airquality.AirQuality
import alert.Alert
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Lifecycle
import app.weather.detail.DetailWeatherData

import hourdetail.ItemClickListener
import hourdetail.ScrollChangeListener
import hourdetail.TouchListener
import pl.obsalix.pogoda.R
import pl.obsalix.pogoda.views.AirQualityView
import pl.obsalix.pogoda.views.DetailInfoComponent
import pl.obsalix.pogoda.views.EnvironmentParametersComponent
import pl.obsalix.pogoda.views.alerts.AlertsListComponent
import utils.CollectionUtils

class HoursDetailWeatherView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs, 0) {

    /**
     * Starts false, and nothing in this class reads or changes it.
     */
    var bottomScroll = false

    init {
        // Passing this as root attaches the layout's children to this view, so every findViewById
        // below resolves against them; it must run before those lookups.
        LayoutInflater.from(context).inflate(R.layout.view_hourly_detail_weather, this)
        findViewById<NestedScrollView>(R.id.hourDetailNestedScroll)!!.let {
            it.setOnTouchListener(TouchListener(this, context))
            it.setOnScrollChangeListener(ScrollChangeListener(this))
        }
    }

    fun bindData(
        item: HourItem,
        lifecycleOwner: Lifecycle?,
        onAlertClicked: (List<Alert>, Alert) -> Unit
    ) {
        val index = 0
        // Resets to the top on every bind, so a view reused for another hour does not open
        // scrolled to where the previous item was left.
        findViewById<NestedScrollView>(R.id.hourDetailNestedScroll)!!.scrollY = index
        val zoneId = item.place.timezoneId
        findViewById<AlertsListComponent>(R.id.alertsList)!!
            .let {
                // An empty list only hides the component; setAlerts below still runs, so the
                // component also receives the empty list.
                it.visibility = if (item.alerts.isEmpty()) View.GONE else View.VISIBLE
                it.setAlerts(item.alerts, zoneId, onAlertClicked, true)
            }
        // A null summary becomes an empty description, and because the data object is always built
        // here, the null check in setInfoComponentData never returns early on this path.
        setInfoComponentData(
            DetailWeatherData(
                temperature = item.weather.averageTemp,
                weatherImg = item.weather.iconId,
                description = item.weather.summary ?: ""
            )
        )
        val environmentParameters = item.weather.windows
        findViewById<EnvironmentParametersComponent>(R.id.environmentParametersList)!!.let {
            it.visibility = View.VISIBLE
            // lifecycleOwner may be null and is passed through unchanged.
            it.showParams(environmentParameters, lifecycleOwner)
        }
        setAirQualityData(item.airQuality)
    }

    private fun setInfoComponentData(data: DetailWeatherData?) {
        // Null data returns without touching the component's visibility or content.
        data ?: return
        findViewById<DetailInfoComponent>(R.id.detailInfoComponent)!!.let {
            it.visibility = VISIBLE
            it.setData(data)
        }
    }

    private fun setAirQualityData(airQuality: AirQuality?) {
        when (airQuality) {
            null -> {
                findViewById<AirQualityView>(R.id.hoursAirQualityView)!!.let {
                    it.visibility = GONE
                }
            }
            else -> {
                findViewById<AirQualityView>(R.id.hoursAirQualityView)!!.let {
                    it.visibility = VISIBLE
                }
                findViewById<AirQualityView>(R.id.hoursAirQualityView)!!.let {
                    it.bindData(
                        list = CollectionUtils.singleItemList(airQuality),
                        title = context.getString(R.string.detail_air_quality_title)
                    )
                    // The click listener is given position 0, which matches the single item in the
                    // list bound just above.
                    it.setOnClickListener(ItemClickListener(this, 0))
                }
            }
        }
    }
}
