/*
 * On every scroll, recomputes the sticky date label above the chart from the visible items, using
 * the chart view's day titles. When the label changes, it passes the new value to setDateTitle
 * with the listener's chart type, or the view's own type if none was given.
 */
package pl.obsalix.pogoda.views.charts.weather

import pl.obsalix.pogoda.R

import androidx.recyclerview.widget.RecyclerView
import pl.obsalix.pogoda.views.charts.weather.WeatherChartView.ChartType
import pl.obsalix.pogoda.views.StickyHeaderHelper

class DateLabelScrollListener(
    private val chartView: WeatherChartView,
    private val chartType: ChartType?
) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        StickyHeaderHelper.updateStickyHeader(
            recyclerView = recyclerView,
            view = chartView.findViewById(R.id.dateScrollableLbl)!!,
            items = chartView.chartItems,
            label = chartView::getDayTitle,
            onHeaderChanged = { chartView.setDateTitle(it, chartType ?: chartView.chartType) }
        )
    }

}
