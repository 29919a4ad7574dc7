/*
 * Hosts the app's top toolbar: it wires the DoubleIconToolbar's left icon, right icon and label to
 * analytics events and to view events sent to PogodaAppToolbarViewModel, then acts on ViewEffect
 * values by opening the side menu or the location picker. render only copies ViewState.label into
 * the toolbar. The analytics event chosen depends on which bottom-navigation tab is current, read
 * from the activity's bottomNav view at click time, so the fragment must be hosted in MainActivity
 * with that view present.
 */
package pl.obsalix.pogoda.toolbar

import app.analytics.AnalyticsEvent
import app.analytics.ScreenTracker
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import navigation.BottomNavTab
import pl.obsalix.pogoda.MainActivity
import pl.obsalix.pogoda.MviFragment
import pl.obsalix.pogoda.R
import pl.obsalix.pogoda.mvvm.BaseViewModel
import pl.obsalix.pogoda.navigation.PogodaBottomNavigation
import pl.obsalix.pogoda.utils.extensions.getMainActivity
import pl.obsalix.pogoda.views.DoubleIconToolbar

class PogodaAppToolbarFragment :
    MviFragment<ViewState, ViewEffect>(R.layout.fragment_app_toolbar) {

    /**
     * Fragment-scoped view model, created on first access and kept across configuration changes;
     * the typed reference is needed to call onViewEvent.
     */
    private val viewModelLazy by viewModels<PogodaAppToolbarViewModel>()
    override val viewModel: BaseViewModel<ViewState, ViewEffect, ViewEvent>
        get() = viewModelLazy

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The `!!` means the layout must contain a DoubleIconToolbar with id root, otherwise this
        // throws when the view is created.
        view.findViewById<DoubleIconToolbar>(R.id.root)!!.apply {
            // Analytics go out before the view event; on tabs without a branch here, such as H240
            // or D45, only the view event is sent.
            onLeftIconClicked = {
                val container =
                    (activity as MainActivity).findViewById<PogodaBottomNavigation>(
                        R.id.bottomNav
                    )!!
                val currentNav = container.getCurrentNav()
                if (currentNav == BottomNavTab.HOME.id) {
                    ScreenTracker.sendEvent(AnalyticsEvent.SG_CLICK_MENU, requireContext())
                } else if (currentNav == BottomNavTab.MINUTES.id) {
                    ScreenTracker.sendEvent(AnalyticsEvent.PRECIPITATION_CLICK_MENU, requireContext())
                } else if (currentNav == BottomNavTab.INDICATORS.id) {
                    ScreenTracker.sendEvent(AnalyticsEvent.INDICATORS_CLICK_MENU, requireContext())
                }
                viewModelLazy.onViewEvent(ViewEvent.LeftIconClicked)
            }
            onRightIconClicked = {
                val container =
                    (activity as MainActivity).findViewById<PogodaBottomNavigation>(
                        R.id.bottomNav
                    )!!
                val currentNav = container.getCurrentNav()
                if (currentNav == BottomNavTab.HOME.id) {
                    ScreenTracker.sendEvent(AnalyticsEvent.SG_CLICK_SEARCH, requireContext())
                } else if (currentNav == BottomNavTab.H240.id) {
                    ScreenTracker.sendEvent(AnalyticsEvent.HOUR_FORECAST_CLICK_SEARCH, requireContext())
                } else if (currentNav == BottomNavTab.D45.id) {
                    ScreenTracker.sendEvent(AnalyticsEvent.DAY_FORECAST_CLICK_SEARCH, requireContext())
                } else if (currentNav == BottomNavTab.MINUTES.id) {
                    ScreenTracker.sendEvent(AnalyticsEvent.PRECIPITATION_CLICK_SEARCH, requireContext())
                } else if (currentNav == BottomNavTab.INDICATORS.id) {
                    ScreenTracker.sendEvent(AnalyticsEvent.INDICATORS_CLICK_SEARCH, requireContext())
                }
                viewModelLazy.onViewEvent(ViewEvent.RightIconClicked)
            }
            // Sends the same title event whichever tab is current.
            onLabelClicked = {
                ScreenTracker.sendEvent(AnalyticsEvent.SG_CLICK_TITLE, requireContext())
                viewModelLazy.onViewEvent(ViewEvent.LabelClicked)
            }
        }
    }

    override fun handleViewEffect(viewEffect: ViewEffect) {
        when (viewEffect) {
            ViewEffect.OpenSideMenu -> {
                // Both the LiveData and its current NavController must already be set, or the `!!`
                // throws.
                getMainActivity().navControllerLiveData!!.value!!.navigate(
                    R.id.action_global_sideMenuFragment,
                    null
                )
            }
            is ViewEffect.NavigateToFindFragment -> {
                // True when the effect came from the right icon, false from the label, following
                // the view model's mapping.
                getMainActivity().showLocalizationPicker(viewEffect.focusSearchView)
            }
        }
    }

    override fun render(viewState: ViewState) {
        requireView().findViewById<DoubleIconToolbar>(R.id.root)!!.apply {
            setLabel(viewState.label)
        }
    }
}
