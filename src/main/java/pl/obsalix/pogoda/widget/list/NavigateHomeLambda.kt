/*
 * A callable that sends the given fragment's navigation controller along the home action with no
 * arguments, whenever it is invoked.
 */
package pl.obsalix.pogoda.widget.list

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.findNavController
import pl.obsalix.pogoda.R

class NavigateHomeLambda(private val fragment: WidgetsFragment) : () -> Unit {

    override fun invoke() {
        fragment.findNavController().navigate(ActionOnlyNavDirections(R.id.action_widgetConfiguration_to_home))
    }
}
