/*
 * Reports a time picker closed without a time to the fragment's view model. The isToday flag it
 * was built with picks the today or the tomorrow cancel event.
 */
package pl.obsalix.pogoda.notification

import android.content.DialogInterface

class TimeCancelListener(
    private val isToday: Boolean,
    private val fragment: NotificationSettingsFragment
) : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface?) {
        if (isToday) {
            fragment.viewModel.onViewEvent(ViewEvent.ForecastTodayTimePickerCancelled)
        } else {
            fragment.viewModel.onViewEvent(ViewEvent.ForecastTomorrowTimePickerCancelled)
        }
    }
}
