package pl.obsalix.pogoda.views.charts.air_quality

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chart.AirQualityChartInfo
import app.icons.airQualityColor
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import pl.obsalix.backend.pojo.pollution.CAQILevel
import pl.obsalix.pogoda.R
import pl.obsalix.pogoda.views.CaqiRanges
import pl.obsalix.pogoda.views.PollutionLevel

/**
 * The hourly CAQI chart of the air-quality screen: a bar chart with rounded bars, one data set per
 * level, and the hour labels under it (set up by AirQualityChartAdapter once the chart is laid out).
 */
class AirQualityChartView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    val barChart = RoundedBarChart(context)
    val hours = RecyclerView(context)

    /** The readings the last data set was built from; the hour labels show their times. */
    var items = ArrayList<AirQualityChartInfo>()
        private set

    init {
        orientation = VERTICAL
        addView(barChart, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        hours.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        addView(hours, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    /**
     * One bar per reading at x = index + 1; a reading outside the level's range gets a 0 bar in
     * this set, so each hour is drawn by exactly one set, in the colour of caqiLevel.
     */
    fun createBarDataSet(list: List<AirQualityChartInfo>, level: PollutionLevel, caqiLevel: CAQILevel): BarDataSet {
        items = ArrayList(list)
        val range = when (level) {
            PollutionLevel.VERY_LOW -> CaqiRanges.veryLowRange
            PollutionLevel.LOW -> CaqiRanges.lowRange
            PollutionLevel.MEDIUM -> CaqiRanges.mediumRange
            PollutionLevel.HIGH -> CaqiRanges.highRange
            PollutionLevel.VERY_HIGH -> CaqiRanges.veryHighRange
        }
        val entries = list.mapIndexed { index, info ->
            BarEntry(index + 1f, if (info.value in range) info.value.toFloat() else 0f)
        }
        return BarDataSet(entries, level.name).apply {
            color = ContextCompat.getColor(context, airQualityColor(caqiLevel))
            setDrawValues(false)
        }
    }

    /** A bar chart whose bars have rounded corners. */
    class RoundedBarChart(context: Context) : BarChart(context) {
        fun setRadius(radius: Int) {
            barRadius = radius.toFloat()
        }
    }
}
