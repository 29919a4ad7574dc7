package pl.obsalix.pogoda.navigation.sheet

import android.os.Bundle
import androidx.navigation.NavDirections
import pl.obsalix.pogoda.R

/**
 * The type Action empty root sheet fragment to hourly weather fragment.
 *
 * @param selectedDateTime          the selected date time
 * @param showEntireDayWeather      the show entire day weather
 *
 */
data class ActionEmptyRootSheetFragmentToHourlyWeatherFragment(
    val selectedDateTime: String? = null,
    val showEntireDayWeather: Boolean = false
) : NavDirections {
    override fun getActionId(): Int = R.id.action_emptyRootSheetFragment_to_hourlyWeatherFragment

    override fun getArguments(): Bundle = Bundle().apply {
            // Both keys are always written, so a null date and the default false are stored
            // explicitly rather than omitted.
            putString("selectedDateTime", this@ActionEmptyRootSheetFragmentToHourlyWeatherFragment.selectedDateTime)
            putBoolean("showEntireDayWeather", this@ActionEmptyRootSheetFragmentToHourlyWeatherFragment.showEntireDayWeather)
        }
}
