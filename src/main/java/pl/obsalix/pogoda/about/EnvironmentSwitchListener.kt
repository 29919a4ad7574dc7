/*
 * Applies the environment chosen in a single-choice dialog when the confirming button is clicked.
 */
package pl.obsalix.pogoda.about

import android.content.DialogInterface
import kotlin.jvm.internal.Ref
import pl.obsalix.pogoda.Constants

class EnvironmentSwitchListener(val selectedOption: Ref.IntRef, val fragment: AboutAppFragment) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // Reads the index that item clicks stored in the shared IntRef, not which, the pressed
        // button. 0, 1 and 2 pick ITG, BETA and PROD, and any other value changes nothing.
        when (selectedOption.element) {
            0 -> {
                Constants.changeEnvironment(fragment.requireContext(), Constants.Environment.ITG)
            }
            1 -> {
                Constants.changeEnvironment(fragment.requireContext(), Constants.Environment.BETA)
            }
            2 -> {
                Constants.changeEnvironment(fragment.requireContext(), Constants.Environment.PROD)
            }
        }
    }
}
