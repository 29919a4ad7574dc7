/*
 * Holds the picker's three navigation arguments and rebuilds them from a Bundle, falling back to
 * the constructor defaults for any key the bundle lacks.
 */
package pl.obsalix.pogoda.search.picker

import android.os.Bundle
import androidx.navigation.NavArgs

data class LocationPickerFragmentArgs(
    val isWelcomeScope: Boolean = false,
    val focusSearchView: Boolean = true,
    val returnResult: Boolean = false
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): LocationPickerFragmentArgs {
            // For example, a bundle holding only returnResult = true yields isWelcomeScope false,
            // focusSearchView true and returnResult true. The containsKey checks matter because
            // getBoolean alone returns false for a missing key, which would be wrong for
            // focusSearchView.
            bundle.setClassLoader(LocationPickerFragmentArgs::class.java.classLoader)
            val isWelcomeScope: Boolean = if (bundle.containsKey("isWelcomeScope")) {
                bundle.getBoolean("isWelcomeScope")
            } else {
                false
            }
            val focusSearchView: Boolean = if (bundle.containsKey("focusSearchView")) {
                bundle.getBoolean("focusSearchView")
            } else {
                true
            }
            val returnResult: Boolean = if (bundle.containsKey("returnResult")) {
                bundle.getBoolean("returnResult")
            } else {
                false
            }
            return LocationPickerFragmentArgs(isWelcomeScope, focusSearchView, returnResult)
        }
    }
}
