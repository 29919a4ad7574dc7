package pl.obsalix.pogoda.views.charts.weather

import androidx.recyclerview.widget.RecyclerView
import pl.obsalix.pogoda.ViewIds
import pl.obsalix.pogoda.views.charts.weather.WeatherChartView.ChartType
import pl.obsalix.pogoda.views.updateStickyHeader

/**
 * Refreshes the sticky date label on every scroll. Items the helper can't map go to showDateLabel
 * with this listener's chartType, which may be null.
 */
class DateLabelScrollListener(
    private val chartView: WeatherChartView,
    private val chartType: ChartType?
) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        recyclerView.updateStickyHeader(
            dateLabel = chartView.findViewById(ViewIds.dateScrollableLbl),
            items = chartView.chartItems,
            getDateText = chartView::getDayTitle,
            unknownItemHandler = { chartView.showDateLabel(it, chartType) }
        )
    }

}
