/*
 * Reacts to navigation in the sheet. It records the first destination, flags a scroll restore for
 * later ones, then queues restoreValues on the view.
 */
package pl.obsalix.pogoda.navigation.sheet

import android.os.Bundle
import androidx.navigation.NavController
import androidx.navigation.NavDestination

/**
 * The class controlling destination change in the sheets.
 *
 */
class SheetDestinationListener(private val sheetView: SheetView) : NavController.OnDestinationChangedListener {

    override fun onDestinationChanged(
        controller: NavController, destination: NavDestination, arguments: Bundle?
    ) {
        with(sheetView) {
            // Only the first destination is stored here. Later changes leave currentDestination as
            // it is.
            if (currentDestination == null) {
                currentDestination = destination
            } else {
                pendingScrollRestore = true
            }
            // Posting defers restoreValues until the current message on the view's thread has been
            // handled.
            post { restoreValues() }
        }
    }
}
