/*
 * Typed lookups into fragment_notification_settings for NotificationSettingsFragment. Each read
 * runs findViewById on the fragment's current view, with no caching. It throws
 * IllegalStateException from requireView when no view exists, and NullPointerException at !! when
 * the id is not in the layout.
 */
package kotlinx.android.synthetic.main.fragment_notification_settings

import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import pl.obsalix.pogoda.R
import pl.obsalix.pogoda.views.DoubleIconToolbar

/** The views of fragment_notification_settings that NotificationSettingsFragment uses. */
val Fragment.toolbar: DoubleIconToolbar
    get() = requireView().findViewById<DoubleIconToolbar>(R.id.toolbar)!!
/**
 * The warning setting has two lookups, a row layout and its switch, under separate ids, and the
 * bad air quality setting follows the same pattern.
 */
val Fragment.clMeteoWarning: ConstraintLayout
    get() = requireView().findViewById<ConstraintLayout>(R.id.clMeteoWarning)!!
val Fragment.switchWarning: SwitchCompat
    get() = requireView().findViewById<SwitchCompat>(R.id.switchWarning)!!
val Fragment.clBadAirQuality: ConstraintLayout
    get() = requireView().findViewById<ConstraintLayout>(R.id.clBadAirQuality)!!
/**
 * The name switchBarAirQuality stands as it is; it looks up R.id.switchBarAirQuality.
 */
val Fragment.switchBarAirQuality: SwitchCompat
    get() = requireView().findViewById<SwitchCompat>(R.id.switchBarAirQuality)!!
val Fragment.clForecastToday: ConstraintLayout
    get() = requireView().findViewById<ConstraintLayout>(R.id.clForecastToday)!!
val Fragment.switchForecastToday: SwitchCompat
    get() = requireView().findViewById<SwitchCompat>(R.id.switchForecastToday)!!
/**
 * The two forecast settings have three lookups each, a row, a switch and a text view, while the
 * warning and air quality settings have two.
 */
val Fragment.forecastTodayNotify: TextView
    get() = requireView().findViewById<TextView>(R.id.forecastTodayNotify)!!
val Fragment.clForecastTomorrow: ConstraintLayout
    get() = requireView().findViewById<ConstraintLayout>(R.id.clForecastTomorrow)!!
val Fragment.switchForecastTomorrow: SwitchCompat
    get() = requireView().findViewById<SwitchCompat>(R.id.switchForecastTomorrow)!!
val Fragment.forecastTomorrowNotify: TextView
    get() = requireView().findViewById<TextView>(R.id.forecastTomorrowNotify)!!
