package pl.obsalix.pogoda.navigation.sheet

import android.os.Bundle
import androidx.navigation.NavDirections
import pl.obsalix.pogoda.R

/**
 * The type Action empty root sheet fragment to daily weather fragment.
 *
 * @param selectedDateTime  the selected date time
 *
 */
data class ActionEmptyRootSheetFragmentToDailyWeatherFragment(
    val selectedDateTime: String? = null
) : NavDirections {
    override fun getActionId(): Int = R.id.action_emptyRootSheetFragment_to_dailyWeatherFragment

    override fun getArguments(): Bundle = Bundle().apply {
            // A null selectedDateTime is still written, so the key is always present, possibly
            // with a null value.
            putString("selectedDateTime", this@ActionEmptyRootSheetFragmentToDailyWeatherFragment.selectedDateTime)
        }
}
