package pl.obsalix.pogoda.views.charts.weather

import charts.LabelFormatter
import com.google.android.gms.internal.measurement.e3_2

/**
 * Prepares label for the chart with minus offset.
 */
class TemperatureOffsetFormatter(private val offset: Float) : LabelFormatter() {
    /**
     * Example: value 30 with offset 10 is formatted from 20, followed by a degree sign.
     */
    override fun format(value: Float) =
        "${e3_2.E(value - offset)}°"
}
