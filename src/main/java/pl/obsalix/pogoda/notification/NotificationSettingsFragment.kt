/*
 * Renders the notification settings screen from a ViewState and sends row and switch taps to
 * NotificationViewModel as ViewEvents. Effects from the view model either pop the back stack or
 * open a 24-hour TimePickerDialog. That dialog's TimeSetListener and TimeCancelListener report the
 * picked time, or the cancellation, back through the same view model. The two forecast settings
 * are strings: a non-empty string means the setting is on, and it is shown as the notify time.
 */
package pl.obsalix.pogoda.notification

import app.analytics.AppScreen
import app.analytics.ScreenTracker
import android.app.TimePickerDialog
import android.os.Bundle
import android.view.View
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import kotlinx.android.synthetic.main.fragment_notification_settings.*
import navigation.BaseNavigationFragment
import navigation.BaseNavigationFragment.Configuration
import pl.obsalix.pogoda.R

/**
 * Settings screen for notifications. The view model owns all state: clicks only send ViewEvents,
 * and the switches are set when render runs.
 */
class NotificationSettingsFragment : BaseNavigationFragment<ViewState, ViewEffect>(R.layout.fragment_notification_settings) {

    override val configuration: Configuration = Configuration(false, false)

    override val viewModel: NotificationViewModel by viewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        toolbar.apply {
            onLeftIconClicked = { viewModel.onViewEvent(ViewEvent.BackClick) }
        }

        clMeteoWarning.setOnClickListener {
            // The row's switch has not toggled yet, so the row sends the opposite of its current
            // state. For example, an unchecked switch makes the row send true.
            viewModel.onViewEvent(ViewEvent.MeteoAlertsClick(!switchWarning.isChecked))
        }
        switchWarning.setOnClickListener {
            viewModel.onViewEvent(ViewEvent.MeteoAlertsClick(switchWarning.isChecked))
        }
        clBadAirQuality.setOnClickListener {
            viewModel.onViewEvent(ViewEvent.BadAirQualityClick(!switchBarAirQuality.isChecked))
        }
        switchBarAirQuality.setOnClickListener {
            viewModel.onViewEvent(ViewEvent.BadAirQualityClick(switchBarAirQuality.isChecked))
        }

        clForecastToday.setOnClickListener {
            viewModel.onViewEvent(ViewEvent.ForecastTodaySwitchClick(!switchForecastToday.isChecked))
        }
        // A switch handles its own touches, so the row listener does not fire for them. The switch
        // needs its own listener to send the same request.
        switchForecastToday.setOnClickListener {
            // The switch has already toggled itself when its click listener runs.
            viewModel.onViewEvent(ViewEvent.ForecastTodaySwitchClick(switchForecastToday.isChecked))
        }

        clForecastTomorrow.setOnClickListener {
            viewModel.onViewEvent(ViewEvent.ForecastTomorrowSwitchClick(!switchForecastTomorrow.isChecked))
        }
        switchForecastTomorrow.setOnClickListener {
            viewModel.onViewEvent(ViewEvent.ForecastTomorrowSwitchClick(switchForecastTomorrow.isChecked))
        }

        // This runs every time the view is created, so the screen is tracked again after each view
        // recreation.
        ScreenTracker.trackScreen(AppScreen.NOTIFICATIONS, requireContext())
    }

    override fun handleViewEffect(viewEffect: ViewEffect) {
        when (viewEffect) {
            // navigate back
            ViewEffect.NavigateBackEffect -> findNavController().popBackStack()
            // true picks the today variant, which sets the dialog's default hour and which
            // listener events are sent.
            ViewEffect.ShowForecastTodayTimePicker -> showTimePicker(true)
            ViewEffect.ShowForecastTomorrowTimePicker -> showTimePicker(false)
        }

    }

    override fun render(viewState: ViewState) {
        switchWarning.isChecked = viewState.meteoAlertsEnabled
        switchBarAirQuality.isChecked = viewState.badAirQualityEnabled

        // The label is hidden first so that an empty time leaves it invisible. isInvisible keeps
        // its layout space, so the row does not shift. For example, "07:30" checks the switch and
        // fills the label with 07:30, while "" unchecks the switch and leaves the label hidden.
        forecastTodayNotify.isInvisible = true
        val forecastToday = viewState.forecastTodayEnabled
        if (forecastToday.isNotEmpty()) {
            // Setting isChecked from code does not fire the click listeners, so render never sends
            // events back. A switch the user toggled on stays on here only if the state now holds
            // a time.
            switchForecastToday.isChecked = true
            forecastTodayNotify.isVisible = true
            forecastTodayNotify.text =
                resources.getString(R.string.notification_settings_notify_at_time, forecastToday)
        } else {
            switchForecastToday.isChecked = false
        }

        forecastTomorrowNotify.isInvisible = true
        val forecastTomorrow = viewState.forecastTomorrowEnabled
        if (forecastTomorrow.isNotEmpty()) {
            switchForecastTomorrow.isChecked = true
            forecastTomorrowNotify.isVisible = true
            forecastTomorrowNotify.text =
                resources.getString(R.string.notification_settings_notify_at_time, forecastTomorrow)
        } else {
            switchForecastTomorrow.isChecked = false
        }
    }

    private fun showTimePicker(isToday: Boolean) {
        // Today opens at 9:00 and tomorrow at 19:00. The trailing true gives a 24-hour clock,
        // matching the HH:mm text that TimeSetListener builds.
        val defaultTimeHour = if (isToday) 9 else 19
        TimePickerDialog(
            requireContext(),
            TimeSetListener(isToday, this),
            defaultTimeHour,
            0,
            true).also {
            // Without this listener, closing the dialog without choosing a time would send
            // nothing, and the view model would not learn that the picker closed.
            it.setOnCancelListener(TimeCancelListener(isToday, this))
            it.show()
        }
    }
}
