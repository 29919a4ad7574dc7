package kotlinx.android.synthetic.main.layout_weather_chart.view

import android.view.View
import android.widget.TextView
import pl.obsalix.pogoda.R

/** The views of layout_weather_chart that WeatherChartView uses. */
val View.dateScrollableLbl: TextView
    get() = findViewById<TextView>(R.id.dateScrollableLbl)!!
