package pl.obsalix.pogoda.views.charts.weather

import com.github.mikephil.charting.formatter.ValueFormatter
import kotlin.math.roundToInt

/**
 * Prepares label for the chart with minus offset.
 */
class TemperatureOffsetFormatter(private val offset: Float) : ValueFormatter() {
    /**
     * Example: value 30 with offset 10 is formatted from 20, followed by a degree sign.
     */
    override fun getFormattedValue(value: Float) =
        "${(value - offset).roundToInt()}°"
}
