/*
 * Hosts the location search screen as a child fragment and acts as its callback target. Picks and
 * close requests become view events for LocationPickerViewModel, which is built from the
 * navigation arguments, and API errors become a styled snackbar. The view model answers with view
 * effects, which handleViewEffect turns into navigation, a result for the previous destination, or
 * a widget refresh broadcast. The child's callbacks are set each time it attaches.
 */
package pl.obsalix.pogoda.search.picker

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.google.android.material.snackbar.Snackbar
import kotlinx.android.synthetic.main.fragment_location_picker.*
import app.icons.OldDataSnackbar
import place.Place
import navigation.BaseNavigationFragment
import pl.obsalix.backend.PogodaService
import pl.obsalix.backend.api.ApiCommunicationException
import pl.obsalix.pogoda.R
import pl.obsalix.pogoda.search.inner.LocationSearchFragment
import pl.obsalix.pogoda.utils.extensions.getMainActivity
import pl.obsalix.pogoda.utils.extensions.setSavedStateResult

class LocationPickerFragment :
    BaseNavigationFragment<PickerActions.ViewState, PickerActions.ViewEffect>(R.layout.fragment_location_picker),
    LocationSearchFragment.SearchCallbacks {

    override val configuration = Configuration(false, false)

    private val navArgs: LocationPickerFragmentArgs by navArgs()
    /**
     * The factory reads navArgs, so the fragment's arguments must be in place when viewModel is
     * first used; isWelcomeScope and returnResult are handed to the view model.
     */
    override val viewModel by viewModels<LocationPickerViewModel> {
        LocationPickerViewModelFactory(navArgs.isWelcomeScope, navArgs.returnResult)
    }

    /**
     * This runs for every child attach, including a child restored by the child manager, so a
     * recreated search fragment gets this fragment as its callbacks again.
     */
    override fun onAttachFragment(childFragment: Fragment) {
        if (childFragment is LocationSearchFragment) {
            childFragment.callbacks = this
        }
    }

    override fun onCityPicked(
        location: Location?,
        place: Place,
        isGeoComponentPlace: Boolean
    ) {
        viewModel.onViewEvent(
            PickerActions.ViewEvent.SelectItem(
                place = place,
                isGeoComponentPlace = isGeoComponentPlace,
                location = location
            )
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The search screen is added once; a recreated view finds the child manager still holding it.
        if (childFragmentManager.findFragmentById(R.id.fragmentContainer) == null) childFragmentManager.commit {
            val locationSearch = LocationSearchFragment().apply {
                // Favorite editing is switched off in the welcome scope; for example,
                // isWelcomeScope = true passes false under ARGS_IS_FAVORITE_OPERATION_ENABLED.
                arguments = bundleOf(
                    "ARGS_FOCUS_SEARCH_VIEW" to navArgs.focusSearchView,
                    "ARGS_IS_FAVORITE_OPERATION_ENABLED" to !navArgs.isWelcomeScope
                )
            }

            add(R.id.fragmentContainer, locationSearch)
        }
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    /**
     * ViewState carries no data, so there is nothing to draw, and all output arrives through view
     * effects.
     */
    override fun render(state: PickerActions.ViewState) {
        // no-op
    }

    override fun handleViewEffect(effect: PickerActions.ViewEffect) {
        when (val viewEffect = effect) {
            PickerActions.ViewEffect.NavigateHomeEffect -> getMainActivity().refreshBottomNav()
            is PickerActions.ViewEffect.Navigate -> findNavController().navigate(viewEffect.navDirections)
            PickerActions.ViewEffect.PopBackStackEffect -> findNavController().popBackStack()
            is PickerActions.ViewEffect.ReturnResult -> {
                // Both values are written before popping, so the previous destination can read
                // them under the keys place and useLiveLocation.
                setSavedStateResult(viewEffect.place.toParcelable(), "place")
                setSavedStateResult(viewEffect.useLiveLocation, "useLiveLocation")
                findNavController().popBackStack()
            }
            PickerActions.ViewEffect.UpdateWidgetEffect -> {
                requireContext().sendBroadcast(
                    Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).apply {
                        // The extras ask the widget receiver to refresh without forcing a new
                        // location, and EXTRA_APPWIDGET_IDS names the widgets PogodaService
                        // reports.
                        putExtra("FORCE_TO_UPDATE_LOCATION", false)
                        putExtra("pogoda.widget.refresh", true)
                        putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, PogodaService.getWidgetIds())
                        // Implicit broadcasts don't reach manifest-declared providers on API 26+.
                        setPackage(requireContext().packageName)
                    }
                )

                findNavController().popBackStack()
            }
        }
    }

    /**
     * A scroll to top reported by the search child is treated as a request to close the picker.
     */
    override fun onScrollToTop() {
        viewModel.onViewEvent(PickerActions.ViewEvent.ClosePickerEvent)
    }

    override fun onError(cause: ApiCommunicationException) {
        // The message text is derived from the ApiCommunicationException; text color and
        // background are applied afterwards, on the created snackbar and its view.
        val snackbar = Snackbar.make(
            snackbarContainer,
            OldDataSnackbar.ErrorMessages.getErrorMessage(requireContext(), cause),
            Snackbar.LENGTH_SHORT
        )
        snackbar.setTextColor(requireContext().getColor(R.color.fontWhite))
        snackbar.view.background = requireContext().getDrawable(R.drawable.bg_snackbar)
        snackbar.show()
    }
}
