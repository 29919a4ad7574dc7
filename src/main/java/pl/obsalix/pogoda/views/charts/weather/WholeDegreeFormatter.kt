package pl.obsalix.pogoda.views.charts.weather

import com.github.mikephil.charting.formatter.ValueFormatter

/** Prepares label for the chart with only the whole part of the number. So label appears like '25°', '26°' etc.
 */
class WholeDegreeFormatter : ValueFormatter() {
    /**
     * toInt truncates toward zero: 25.9 gives 25° and -0.5 gives 0°.
     */
    override fun getFormattedValue(value: Float) = "${value.toInt()}°"
}
