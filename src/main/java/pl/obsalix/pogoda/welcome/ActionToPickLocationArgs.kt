/*
 * Describes navigation to the pick-location screen, carrying three boolean flags. getArguments
 * packs the flags into a new Bundle under keys equal to the property names, and getActionId ties
 * them to the welcome-to-pick-location action.
 */
package pl.obsalix.pogoda.welcome

import android.os.Bundle
import androidx.navigation.NavDirections
import pl.obsalix.pogoda.R

/**
 * With no arguments, focusSearchView is true and the other two flags are false.
 */
data class ActionToPickLocationArgs(
    val isWelcomeScope: Boolean = false,
    val focusSearchView: Boolean = true,
    val returnResult: Boolean = false,
) : NavDirections {
    override fun getArguments(): Bundle {
        val result = Bundle()
        result.putBoolean("isWelcomeScope", this.isWelcomeScope)
        result.putBoolean("focusSearchView", this.focusSearchView)
        result.putBoolean("returnResult", this.returnResult)
        return result
    }

    override fun getActionId(): Int = R.id.action_welcomePickLocationFragment_to_pickLocationFragment

    override fun toString(): String =
        "ActionWelcomePickLocationFragmentToPickLocationFragment(isWelcomeScope=" + isWelcomeScope +
            ", focusSearchView=" + focusSearchView + ", returnResult=" + returnResult + ")"
}
