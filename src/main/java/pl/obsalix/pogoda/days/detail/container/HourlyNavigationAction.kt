/*
 * Describes navigation from the daily weather screen to the hourly weather screen, with an
 * optional date-time string and a flag for showing the whole day.
 */
package pl.obsalix.pogoda.days.detail.container

import android.os.Bundle
import androidx.navigation.NavDirections
import pl.obsalix.pogoda.R

data class HourlyNavigationAction(
        val selectedDateTime: String? = null,
        val showEntireDayWeather: Boolean = false
) : NavDirections {
    override fun getActionId(): Int = R.id.action_dailyWeatherFragment_to_hourlyWeatherFragment

    override fun getArguments(): Bundle {
            val result = Bundle()
            // Both keys are always written, so a null selectedDateTime is stored as a null string
            // and the flag falls back to false.
            result.putString("selectedDateTime", this.selectedDateTime)
            result.putBoolean("showEntireDayWeather", this.showEntireDayWeather)
            return result
        }

    override fun toString(): String {
        return "ActionDailyWeatherFragmentToHourlyWeatherFragment(" +
                "selectedDateTime=" + selectedDateTime + ", " +
                "showEntireDayWeather=" + showEntireDayWeather +
                ")"
    }
}
