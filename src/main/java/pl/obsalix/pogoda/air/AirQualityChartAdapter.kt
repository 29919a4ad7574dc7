package pl.obsalix.pogoda.air

import app.chart.HourChartAdapter
import pl.obsalix.pogoda.views.charts.air_quality.AirQualityChartView
import com.github.mikephil.charting.charts.BarChart

/**
 * Posted to the chart so it runs once the chart has its size: puts one hour label under each bar,
 * each cell as wide as a bar's slot but at least minChartWidth, and the row imageSize high.
 */
class AirQualityChartAdapter(
    private val barChart: BarChart,
    private val minChartWidth: Float,
    private val offset: Float,
    private val imageSize: Float
) : Runnable {

    override fun run() {
        val chartView = barChart.parent as? AirQualityChartView ?: return
        val range = barChart.xAxis.axisRange
        val slot = if (range > 0f) barChart.width / range else minChartWidth
        val cellWidth = maxOf(slot, minChartWidth).toInt()
        chartView.hours.layoutParams.height = imageSize.toInt()
        // The first bar stands at x = 1, so the labels start half a slot in.
        chartView.hours.setPadding((slot / 2).toInt(), 0, offset.toInt(), 0)
        chartView.hours.adapter = HourChartAdapter(chartView.context, cellWidth, chartView.items)
        chartView.hours.requestLayout()
    }
}
