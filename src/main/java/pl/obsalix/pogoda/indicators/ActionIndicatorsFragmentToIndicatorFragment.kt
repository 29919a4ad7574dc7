/*
 * Packs the chosen indicator into the navigation arguments for the action from the indicators
 * screen to a single indicator screen; the navigation component reads the action id and the Bundle
 * that getArguments returns.
 */
package pl.obsalix.pogoda.indicators

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import java.io.Serializable
import pl.obsalix.backend.pojo.indicator.IndicatorWithCondition
import pl.obsalix.pogoda.R

data class ActionIndicatorsFragmentToIndicatorFragment(val indicator: IndicatorWithCondition) :
    NavDirections {
    override fun getActionId(): Int = R.id.action_indicatorsFragment_to_indicatorFragment

    override fun getArguments(): Bundle {
            val result = Bundle()
            // The type is checked at run time: Parcelable is tried first, then Serializable, and
            // either way the value goes under the key "indicator".
            if (Parcelable::class.java.isAssignableFrom(IndicatorWithCondition::class.java)) {
                result.putParcelable("indicator", this.indicator as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(IndicatorWithCondition::class.java)) {
                result.putSerializable("indicator", this.indicator as Serializable)
            } else {
                throw UnsupportedOperationException(IndicatorWithCondition::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
            }

            return result
        }
}
