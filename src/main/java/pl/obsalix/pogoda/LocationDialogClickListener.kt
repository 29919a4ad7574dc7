/*
 * On a dialog click, saves the given location and place in PogodaService, then returns the bottom
 * navigation to a clean home tab. Every tab's back stack is popped to its start destination and
 * Home is selected. The sheet is collapsed afterwards.
 */
package pl.obsalix.pogoda

import android.content.DialogInterface
import android.location.Location
import androidx.navigation.fragment.NavHostFragment
import logging.AppLogger
import navigation.BottomNavTab
import place.Place
import pl.obsalix.backend.PogodaService
import pl.obsalix.pogoda.navigation.PogodaBottomNavigation

class LocationDialogClickListener(
    private val location: Location,
    private val place: Place,
    private val activity: MainActivity
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        PogodaService.setLocationAndPlace(location, place, false)

        val navigation = activity.findViewById<PogodaBottomNavigation>(R.id.bottomNav)
        val page = BottomNavTab.HOME
        val onSwitched = ShowSheetAction(activity)
        val currNavHostFragment = navigation.fragmentManager.primaryNavigationFragment as? NavHostFragment
        // The !! requires a primary NavHostFragment to be set; without one this throws before any
        // back stack is reset.
        AppLogger.log(
            "switchToPageAndClear ${page.pageName}, currNavHostFragment tag ${currNavHostFragment!!.tag}, currSelectedItemId ${navigation.selectedItemId}"
        )
        // Every tab's back stack is reset to its start destination
        for (tab in BottomNavTab.values()) {
            // Assumes fragmentTags has a tag for every tab's menu item and that each tag names a
            // NavHostFragment.
            val tag = navigation.fragmentTags[tab.menuItemId]!!
            val navController = (navigation.fragmentManager.findFragmentByTag(tag) as NavHostFragment).navController
            navController.popBackStack(navController.graph.startDestinationId, false)
        }
        navigation.selectedItemId = page.menuItemId
        // Posting defers the collapse until after the tab switch has been processed on the view's
        // message queue.
        navigation.post { onSwitched() }
    }
}
