/*
 * Switches the welcome location screen into its found state. The title shows the saved place's
 * city, the description gets the success text, and only the finish button group stays visible.
 */
package pl.obsalix.pogoda.welcome

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import pl.obsalix.pogoda.R

class ShowLocationFoundAction(private val fragment: WelcomePickLocationFragment) : () -> Unit {
    override fun invoke() {
        val title = fragment.findViewCached<View>(R.id.title) as TextView
        // Throws if savedLocation is null, so call this only after a place is saved or resolved.
        val place = fragment.viewModel.savedLocation!!
        title.text = place.city
        val description = fragment.findViewCached<View>(R.id.description) as TextView
        description.text = fragment.resources.getString(R.string.location_welcome_description_successful)
        val firstGroup = fragment.findViewCached<View>(R.id.groupStartLocationButtons) as Group
        // INVISIBLE, unlike GONE, keeps the hidden groups' space in the layout.
        firstGroup.setVisibility(View.INVISIBLE)
        val secondGroup = fragment.findViewCached<View>(R.id.groupLoadingLocationButtons) as Group
        secondGroup.setVisibility(View.INVISIBLE)
        val thirdGroup = fragment.findViewCached<View>(R.id.groupFinishLocationButtons) as Group
        thirdGroup.setVisibility(View.VISIBLE)
    }
}
