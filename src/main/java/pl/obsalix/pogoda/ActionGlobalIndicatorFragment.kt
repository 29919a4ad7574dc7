/*
 * Navigation directions for the global action to the indicator screen, carrying one
 * IndicatorWithCondition argument under the key "indicator".
 */
package pl.obsalix.pogoda

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import java.io.Serializable
import pl.obsalix.backend.pojo.indicator.IndicatorWithCondition

data class ActionGlobalIndicatorFragment(val indicator: IndicatorWithCondition) : NavDirections {
    override fun getActionId(): Int = R.id.action_global_indicatorFragment
    override fun getArguments(): Bundle {
            val result = Bundle()
            // The put method is chosen by checking the argument's class at runtime. Parcelable is
            // tried first, so a class implementing both is stored as Parcelable. A class
            // implementing neither makes getArguments throw.
            if (Parcelable::class.java.isAssignableFrom(IndicatorWithCondition::class.java)) {
                result.putParcelable("indicator", this.indicator as Parcelable?)
            } else if (Serializable::class.java.isAssignableFrom(IndicatorWithCondition::class.java)) {
                result.putSerializable("indicator", this.indicator as Serializable?)
            } else {
                throw UnsupportedOperationException(IndicatorWithCondition::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
            }

            return result
        }
}
