/*
 * Extension getters on View for view_minutes_weather, read from inside MinutesWeatherView. Each
 * call runs findViewById on the receiver, which searches the receiver and its descendants, so the
 * receiver must be the inflated root or an ancestor of it. !! throws when the id is not found, and
 * nothing is cached.
 */
package kotlinx.android.synthetic.main.view_minutes_weather.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import pl.obsalix.pogoda.R
import pl.obsalix.pogoda.weather.minutes.MinutesMiddleLayerView
import pl.obsalix.pogoda.weather.minutes.MinutesSeekBarButton

/** The views of view_minutes_weather that MinutesWeatherView uses. */
val View.summaryCentralSection: View get() = findViewById<View>(R.id.summaryCentralSection)!!
val View.centralSection: View get() = findViewById<View>(R.id.centralSection)!!
/**
 * hideOnLoadGroup is a ConstraintLayout Group, so a visibility set on it applies to every view the
 * group references.
 */
val View.hideOnLoadGroup: Group get() = findViewById<Group>(R.id.hideOnLoadGroup)!!
val View.icon: ImageView get() = findViewById<ImageView>(R.id.icon)!!
val View.header: TextView get() = findViewById<TextView>(R.id.header)!!
val View.description: TextView get() = findViewById<TextView>(R.id.description)!!
/**
 * btnSeekBar and middleLayer return app view classes, so a different class under that id fails
 * with ClassCastException at the read.
 */
val View.btnSeekBar: MinutesSeekBarButton get() = findViewById<MinutesSeekBarButton>(R.id.btnSeekBar)!!
val View.topTime: TextView get() = findViewById<TextView>(R.id.topTime)!!
val View.rightTime: TextView get() = findViewById<TextView>(R.id.rightTime)!!
val View.bottomTime: TextView get() = findViewById<TextView>(R.id.bottomTime)!!
val View.leftTime: TextView get() = findViewById<TextView>(R.id.leftTime)!!
val View.summaryIcon: ImageView get() = findViewById<ImageView>(R.id.summaryIcon)!!
val View.summaryDescription: TextView get() = findViewById<TextView>(R.id.summaryDescription)!!
val View.middleLayer: MinutesMiddleLayerView get() = findViewById<MinutesMiddleLayerView>(R.id.middleLayer)!!
