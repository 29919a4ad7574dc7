/*
 * Navigation directions for the global action to the location picker, passing three boolean flags
 * under keys named after the properties. With the defaults, the flags are outside the welcome
 * scope, with the search view focused and no result returned.
 */
package pl.obsalix.pogoda

import android.os.Bundle
import androidx.navigation.NavDirections

data class ActionGlobalPickLocationFragment(
    val isWelcomeScope: Boolean = false,
    val focusSearchView: Boolean = true,
    val returnResult: Boolean = false
) : NavDirections {
    override fun getActionId(): Int = R.id.action_global_pickLocationFragment
    override fun getArguments(): Bundle {
            val result = Bundle()
            result.putBoolean("isWelcomeScope", this.isWelcomeScope)
            result.putBoolean("focusSearchView", this.focusSearchView)
            result.putBoolean("returnResult", this.returnResult)
            return result
        }
}
