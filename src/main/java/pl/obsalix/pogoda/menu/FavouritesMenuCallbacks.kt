/*
 * Connects the favourites menu row to its fragment. Each of the three callbacks first sends an
 * analytics event using the fragment's context, then acts. Place and favourite clicks go to the
 * fragment's view model as MenuClick events. Locate registers a location client with the fragment
 * and its two launchers.
 */
package pl.obsalix.pogoda.menu

import app.analytics.AnalyticsEvent
import app.analytics.ScreenTracker
import place.Place
import pl.obsalix.pogoda.location.LocationUpdates
import pl.obsalix.pogoda.utils.extensions.getLocationHelper

class FavouritesMenuCallbacks(fragment: AppMenuFragment) : FavouritesMenuListener {
    override val toggleListener = ToggleFavouriteListener(fragment)
    override val addFavouriteListener = AddFavouriteListener(fragment)
    override val locateListener = LocateListener(fragment)

    class ToggleFavouriteListener(private val fragment: AppMenuFragment) : (Place, Boolean, Boolean) -> Unit {
        // Every callback calls requireContext, so it must run only while the fragment is attached;
        // otherwise Android throws IllegalStateException.
        override fun invoke(place: Place, geoCmp: Boolean, isFav: Boolean) {
            // send analytics event
            if (isFav) {
                ScreenTracker.sendEvent(AnalyticsEvent.MENU_CLICK_FAVOURITES, fragment.requireContext())
            } else {
                ScreenTracker.sendEvent(AnalyticsEvent.MENU_CLICK_YOUR_LOCATION, fragment.requireContext())
            }
            // handle menu change on app menu fragment
            fragment.viewModel.handleEvent(MenuClick.PlaceClick(place, geoCmp))
        }
    }

    class AddFavouriteListener(private val fragment: AppMenuFragment) : (Place) -> Unit {
        override fun invoke(place: Place) {
            // send analytics event
            ScreenTracker.sendEvent(AnalyticsEvent.MENU_CLICK_LOCATE_ADD_TO_FAVOURITES, fragment.requireContext())
            // toggle favourite state of the place
            fragment.viewModel.handleEvent(MenuClick.FavoriteOnPlaceClick(place))
        }
    }

    class LocateListener(private val fragment: AppMenuFragment) : () -> Unit {
        /**
         * It takes no arguments, so LocateForwarder can call it as a plain () -> Unit.
         */
        override fun invoke() {
            // send analytics event
            ScreenTracker.sendEvent(AnalyticsEvent.MENU_CLICK_LOCATE, fragment.requireContext())
            // handle locate me on app menu fragment
            LocationUpdates.addClient(
                    fragment.getLocationHelper(),
                    fragment,
                    fragment.permissionLauncher,
                    fragment.intentSenderLauncher
            )
        }
    }
}
