/*
 * Applies each destination's screen configuration when navigation changes. It shows or hides the
 * toolbar container and the bottom navigation, and sets one colour on both the status and
 * navigation bars. The configuration comes from instantiating the destination's fragment class
 * once, then caching the result by class name.
 */
package navigation

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentContainerView
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.fragment.FragmentNavigator
import pl.obsalix.pogoda.navigation.PogodaBottomNavigation

class NavigationVisibilityListener(
    private val fragmentContainer: FragmentContainerView,
    private val bottomNavigation: PogodaBottomNavigation,
    private val activity: Activity
) : NavController.OnDestinationChangedListener {

    val configCache = LinkedHashMap<String, BaseNavigationFragment.Configuration>()

    override fun onDestinationChanged(controller: NavController, destination: NavDestination, arguments: Bundle?) {
        // The cast assumes every destination is a fragment destination; any other kind throws
        // ClassCastException.
        val className = (destination as FragmentNavigator.Destination).className

        val configuration = configCache.getOrPut(className) {
            // Needs a public no-argument constructor; this instance is used only to read its
            // configuration.
            val baseNavigationFragment = Class.forName(className).newInstance()
                    as BaseNavigationFragment<*, *>

            baseNavigationFragment.configuration
        }

        fragmentContainer.visibility = if (configuration.withAppToolbar) {
            View.VISIBLE
        } else {
            // INVISIBLE, not GONE, keeps the hidden view's space in the layout.
            View.INVISIBLE
        }

        bottomNavigation.visibility = if (configuration.withAppBottomNavigation) {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }

        val color = ContextCompat.getColor(activity, configuration.systemBarsColors)
        val window = activity.window
        window.statusBarColor = color
        window.navigationBarColor = color
    }
}
