/*
 * Builds the navigation directions out of the alerts screen: an action with no arguments to air
 * quality, and one to the daily weather screen that carries an optional selected date and time.
 */
package pl.obsalix.pogoda.alert

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import pl.obsalix.pogoda.R

object AlertsFragmentDirections {
    fun actionAlertsFragmentToAirQualityFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_alertsFragment_to_airQualityFragment)

    /**
     * selectedDateTime defaults to null, so callers can navigate without choosing a date.
     */
    fun actionAlertsFragmentToDailyWeatherFragment(selectedDateTime: String? = null): NavDirections =
        ActionAlertsFragmentToDailyWeatherFragment(selectedDateTime)
}
