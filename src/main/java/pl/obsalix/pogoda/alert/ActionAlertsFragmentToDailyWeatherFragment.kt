/*
 * Navigation action to the daily weather screen, passing an optional date-time string under the
 * "selectedDateTime" key.
 */
package pl.obsalix.pogoda.alert

import android.os.Bundle
import androidx.navigation.NavDirections
import pl.obsalix.pogoda.R

data class ActionAlertsFragmentToDailyWeatherFragment(
  val selectedDateTime: String? = null
) : NavDirections {
  override fun getActionId(): Int = R.id.action_alertsFragment_to_dailyWeatherFragment

  override fun getArguments(): Bundle {
      val result = Bundle()
      // A null value is still written under the key.
      result.putString("selectedDateTime", this.selectedDateTime)
      return result
    }
}
