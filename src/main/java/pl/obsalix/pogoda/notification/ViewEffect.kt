/*
 * One-shot commands from the view model that handleViewEffect runs: go back, or open a time
 * picker.
 */
package pl.obsalix.pogoda.notification

sealed class ViewEffect {
    object NavigateBackEffect : ViewEffect()
    object ShowForecastTodayTimePicker : ViewEffect()
    object ShowForecastTomorrowTimePicker : ViewEffect()
}
