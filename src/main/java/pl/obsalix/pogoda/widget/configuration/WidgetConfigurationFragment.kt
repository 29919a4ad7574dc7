/*
 * Hosts the widget-configuration screen. It embeds WidgetConfigurationFragment2 as a child tagged
 * "CONFIGURATION" and acts as that child's listener. It turns the child's callbacks into view
 * events for WidgetConfigurationViewModel, whose effects either navigate back or switch to the
 * home tab. A place chosen in the location picker comes back through saved-state LiveData and is
 * forwarded to the child's view model. render does nothing because the view state carries no data.
 */
package pl.obsalix.pogoda.widget.configuration

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import logging.AppLogger
import place.Place
import app.widget.WidgetConfigurationData
import navigation.BaseNavigationFragment
import navigation.BottomNavTab
import pl.obsalix.pogoda.ActionGlobalPickLocationFragment
import pl.obsalix.pogoda.R
import pl.obsalix.pogoda.navigation.PogodaBottomNavigation
import pl.obsalix.pogoda.utils.extensions.getMainActivity
import pl.obsalix.pogoda.utils.extensions.getSavedStateLiveData
import pl.obsalix.pogoda.utils.extensions.removeSavedState
import pl.obsalix.pogoda.widget.configuration.inner.ConfigurationReducer
import pl.obsalix.pogoda.widget.configuration.inner.WidgetConfigurationFragment2

internal class WidgetConfigurationFragment :
    BaseNavigationFragment<WidgetConfigurationViewState, WidgetConfigurationViewEffect>(
        R.layout.fragment_widget_configuration
    ),
    WidgetConfigurationFragment2.ConfigurationListener {

    override val configuration = Configuration(false, false)
    override val viewModel: WidgetConfigurationViewModel by viewModels()

    /**
     * onDestroyView clears this through clearViewCache, so its entries never outlive the view.
     */
    private val pendingEntries = mutableMapOf<String, Any>()
    override fun clearViewCache() {
        pendingEntries.clear()
    }

    private val navArgs by navArgs<WidgetConfigurationFragmentArgs>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // After recreation the child manager restores the existing child, and this tag lookup
        // keeps a second configuration child from being added.
        if (childFragmentManager.findFragmentByTag("CONFIGURATION") == null) {
            val transaction = childFragmentManager.beginTransaction()
            val fragment = WidgetConfigurationFragment2()
            val arguments = Bundle().apply {
                // The child always gets widget id 0 here, while the other three arguments are
                // copied from the navigation arguments.
                putInt("ARGS_WIDGET_ID", DEFAULT_WIDGET_ID)
                putParcelable("ARGS_WIDGET_TYPE", navArgs.widgetType)
                putParcelable("ARGS_CURRENT_DATA_TYPE", navArgs.currentDataType)
                putParcelable("ARGS_WIDGET_THEME", navArgs.widgetTheme)
            }
            fragment.arguments = arguments
            transaction.add(R.id.fragmentContainer, fragment, "CONFIGURATION")
            transaction.commit()
        }

        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    override fun onAttachFragment(childFragment: Fragment) {
        // Setting the listener on attach, not at creation, also wires up a child that the system
        // restored after recreation.
        if (childFragment is WidgetConfigurationFragment2) {
            childFragment.listener = this
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The location picker returns its result through saved state. If no LiveData is returned,
        // no observer is registered.
        val savedStateLiveData = getSavedStateLiveData<Place>("place")
        savedStateLiveData?.observe(viewLifecycleOwner) { place ->
            val useLiveLocation = getSavedStateLiveData<Boolean>("useLiveLocation")?.value ?: false

            AppLogger.log("New widget place obtained $place, useLiveLocation = $useLiveLocation")

            val configurationFragment = childFragmentManager.findFragmentByTag("CONFIGURATION") as? WidgetConfigurationFragment2
            configurationFragment?.viewModel?.process(ConfigurationReducer.ConfigurationEvent.PlaceSelected(place, useLiveLocation))

            // Removing both keys after handling stops the same place from being delivered again
            // when the observer reattaches.
            removeSavedState("place")
            removeSavedState("useLiveLocation")
        }
    }

    override fun handleViewEffect(viewEffect: WidgetConfigurationViewEffect) {
        when (viewEffect) {
            WidgetConfigurationViewEffect.NavigateBack -> findNavController().popBackStack()
            // This switches the bottom navigation to the home tab first and runs the navigation
            // action in its callback.
            WidgetConfigurationViewEffect.NavigateHome -> getMainActivity().findViewById<PogodaBottomNavigation>(R.id.bottomNav)!!
                .navigateToPage(BottomNavTab.HOME) {
                    findNavController().navigate(ActionOnlyNavDirections(R.id.action_widgetConfiguration_to_home))
                }
        }
    }

    override fun render(viewState: WidgetConfigurationViewState) {

    }

    override fun onFinish() {
        // Opens the location picker, whose choice returns through the saved-state observer set up
        // in onViewCreated.
        findNavController().navigate(ActionGlobalPickLocationFragment(false, true, true))
    }

    override fun onSettingsChanged(configuration: WidgetConfigurationData) {
        // The toast is shown before the event, which makes the view model emit NavigateHome.
        Toast.makeText(requireContext(), R.string.widget_adding_complete, Toast.LENGTH_SHORT).show()
        viewModel.handleViewEvent(WidgetConfigurationViewEvent.OnWidgetAdded(configuration))
    }

    override fun onDismiss() {
        viewModel.handleViewEvent(WidgetConfigurationViewEvent.Cancel)
    }

    /**
     * Missing pin support is handled exactly like a dismissal and produces NavigateBack.
     */
    override fun onPinNotSupported() {
        viewModel.handleViewEvent(WidgetConfigurationViewEvent.Cancel)
    }

    companion object {
        private const val DEFAULT_WIDGET_ID: Int = 0
    }
}
