package navigation

import android.app.Activity
import android.view.View
import androidx.fragment.app.FragmentContainerView
import androidx.navigation.l_2
import androidx.navigation.w_2
import compat.ColorCompat
import fragments.FragmentDestinations
import pl.obsalix.pogoda.navigation.PogodaBottomNavigation

class NavigationVisibilityListener(
    private val fragmentContainer: FragmentContainerView,
    private val bottomNavigation: PogodaBottomNavigation,
    private val activity: Activity
) : l_2.b_2 {

    val configCache = LinkedHashMap<String, BaseNavigationFragment.Configuration>()

    override fun a(controller: l_2, destination: w_2) {
        // Throws ClassCastException for any destination that is not a FragmentDestination.
        val className = (destination as FragmentDestinations.FragmentDestination).className
            ?: throw IllegalStateException("Fragment class was not set")

        // Cached per class name, so each fragment class is created reflectively only once; it
        // needs a public no-argument constructor.
        val configuration = configCache.getOrPut(className) {
            val baseNavigationFragment = Class.forName(className).newInstance()
                    as BaseNavigationFragment<*, *, *, *>

            baseNavigationFragment.getConfiguration()
        }

        // The container's visibility follows withAppToolbar; INVISIBLE still keeps its layout
        // space.
        fragmentContainer.visibility = if (configuration.withAppToolbar) {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }

        bottomNavigation.visibility = if (configuration.withAppBottomNavigation) {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }

        // Status and navigation bars always get the same color.
        val color = ColorCompat.getColor(activity, configuration.systemBarsColors)
        val window = activity.window
        window.statusBarColor = color
        window.navigationBarColor = color
    }
}
