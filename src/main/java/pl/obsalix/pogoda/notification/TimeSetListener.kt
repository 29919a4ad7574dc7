/*
 * Turns the hour and minute chosen in the dialog into an HH:mm string and sends it as the today or
 * tomorrow set-time event, chosen by isToday.
 */
package pl.obsalix.pogoda.notification

import android.app.TimePickerDialog
import android.widget.TimePicker

class TimeSetListener(
    private val isToday: Boolean,
    private val fragment: NotificationSettingsFragment
) : TimePickerDialog.OnTimeSetListener {
    override fun onTimeSet(timePicker: TimePicker?, hour: Int, minute: Int) {
        if (isToday) {
            // %02d pads each part to two digits, so hour 7 and minute 5 give "07:05".
            fragment.viewModel.onViewEvent(ViewEvent.ForecastTodaySetTimeClick(String.format("%02d:%02d", hour, minute)))
        } else {
            fragment.viewModel.onViewEvent(ViewEvent.ForecastTomorrowSetTimeClick(String.format("%02d:%02d", hour, minute)))
        }
    }
}
