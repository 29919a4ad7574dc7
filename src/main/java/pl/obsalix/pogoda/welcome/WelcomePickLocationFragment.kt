package pl.obsalix.pogoda.welcome

import android.app.Activity
import android.location.Location
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.airbnb.lottie.LottieAnimationView
import navigation.BaseNavigationFragment
import navigation.BaseNavigationFragment.Configuration
import pl.obsalix.pogoda.R
import pl.obsalix.pogoda.ViewIds
import pl.obsalix.pogoda.location.LocationError
import pl.obsalix.pogoda.location.LocationUpdateListener
import pl.obsalix.pogoda.location.LocationUpdates
import pl.obsalix.pogoda.utils.extensions.requireLocationHelper
import pl.obsalix.pogoda.utils.extensions.requireMainActivity
import pl.obsalix.pogoda.welcome.WelcomeAction.AcceptLocation
import pl.obsalix.pogoda.welcome.WelcomeAction.ChooseAnotherLocation
import pl.obsalix.pogoda.welcome.WelcomeAction.ChooseCity
import pl.obsalix.pogoda.welcome.WelcomeAction.LocationLoadingStopped
import pl.obsalix.pogoda.welcome.WelcomeAction.LocationResolved
import pl.obsalix.pogoda.welcome.WelcomeAction.LocationSelected
import pl.obsalix.pogoda.welcome.WelcomeAction.SkipLocation
import pl.obsalix.pogoda.welcome.WelcomeState.FinishState
import pl.obsalix.pogoda.welcome.WelcomeState.LoadingState
import pl.obsalix.pogoda.welcome.WelcomeState.StartState
import pl.obsalix.pogoda.welcome.WelcomeViewEffect.Navigate
import pl.obsalix.pogoda.welcome.WelcomeViewEffect.NavigateBack
import pl.obsalix.pogoda.welcome.WelcomeViewEffect.NavigateUp
import pl.obsalix.pogoda.welcome.WelcomeViewEffect.RequestLocationPermission

/**
 * Welcome step where the user turns on location or picks a city. It draws WelcomeViewState and
 * carries out WelcomeViewEffect from the view model.
 */
class WelcomePickLocationFragment :
    BaseNavigationFragment(R.layout.fragment_welcome_pick_location),
    LocationUpdateListener {

    override val viewModel: WelcomeLocationViewModel by viewModels()

    override val configuration = Configuration(4)

    private var lottieController: WelcomeAnimationController? = null

    /**
     * Keyed by view id. It must be cleared when the view is destroyed, because the entries point
     * at views of the old hierarchy.
     */
    private val viewCache = LinkedHashMap<Int, View>()

    companion object {
        const val defaultRequestCode = 0
    }

    /**
     * Launchers are fields because registerForActivityResult must be called before the fragment is
     * started.
     */
    private val settingsLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        // The result code is ignored, so coming back from settings always retries selection.
        viewModel.process(LocationSelected)
    }

    private val resolutionLauncher = registerForActivityResult(
        ActivityResultContracts.StartIntentSenderForResult()
    ) {
        // Only a successful resolution retries; a cancelled dialog changes nothing.
        if (it.resultCode == Activity.RESULT_OK) {
            viewModel.process(LocationSelected)
        }
    }

    private val locationSettingsLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        viewModel.process(LocationSelected)
    }

    private val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) {
        // A denied permission sends nothing, so the screen keeps its state.
        if (it) {
            viewModel.process(LocationSelected)
        }
    }

    override fun onLocationObtained(location: Location) {
        viewModel.process(LocationResolved(location))
    }

    /** Looks a view up once and keeps it until the cache is cleared. */
    @Suppress("UNCHECKED_CAST")
    fun <T : View> findViewCached(id: Int): T {
        // A lookup that finds no view is not cached, so a later call searches again.
        var cached = viewCache[id]
        if (cached == null) {
            cached = view?.findViewById(id)
            if (cached != null) {
                viewCache[id] = cached
            }
        }
        return cached as T
    }

    override fun onLocationUnavailable() {}

    override fun clearViewCache() {
        viewCache.clear()
    }

    override fun onLocationError(error: LocationError) {
        // Runs on the main thread through the view's queue. requireView throws if the view no
        // longer exists.
        requireView().post {
            viewModel.process(LocationLoadingStopped)
        }
    }

    override fun renderViewState(viewState: Any) {
        // Throws ClassCastException if the view model emits any other state type.
        viewState as WelcomeViewState
        when (viewState.state) {
            StartState -> {
                findViewCached<TextView>(ViewIds.title).text =
                    resources.getString(R.string.location_welcome_title_start)
                findViewCached<TextView>(ViewIds.description).text =
                    resources.getString(R.string.location_welcome_description_start)
                findViewCached<Group>(ViewIds.groupStartLocationButtons).visibility = View.VISIBLE
                findViewCached<Group>(ViewIds.groupLoadingLocationButtons).visibility = View.INVISIBLE
                findViewCached<Group>(ViewIds.groupFinishLocationButtons).visibility = View.INVISIBLE
            }

            LoadingState -> {
                lottieController?.apply {
                    // Frames 19 to 32 play once. The listener added next starts the loading loop
                    // when they end.
                    playSegment(19, 32, 0)
                    // Must come after playSegment, which removes all listeners; in the other order
                    // it would be dropped.
                    animationView.q.l.addListener(LoadingAnimationListener(this, animationView))
                    animationView.g()
                }
                findViewCached<TextView>(ViewIds.title).text =
                    resources.getString(R.string.location_welcome_title_loading)
                findViewCached<TextView>(ViewIds.description).text =
                    resources.getString(R.string.location_welcome_description_loading)
                findViewCached<Group>(ViewIds.groupStartLocationButtons).visibility = View.INVISIBLE
                findViewCached<Group>(ViewIds.groupLoadingLocationButtons).visibility = View.VISIBLE
                findViewCached<Group>(ViewIds.groupFinishLocationButtons).visibility = View.INVISIBLE
            }

            FinishState -> {
                // Buttons switch only when the loop listener runs this action at the end of a
                // repeat. With no controller, the finish buttons stay hidden.
                lottieController?.onCompletion = {
                    findViewCached<Group>(ViewIds.groupStartLocationButtons).visibility = View.INVISIBLE
                    findViewCached<Group>(ViewIds.groupLoadingLocationButtons).visibility = View.INVISIBLE
                    findViewCached<Group>(ViewIds.groupFinishLocationButtons).visibility = View.VISIBLE
                }
            }
        }
    }

    override fun handleViewEffect(viewEffect: Any) {
        viewEffect as WelcomeViewEffect
        when (viewEffect) {
            RequestLocationPermission -> {
                LocationUpdates.addClient(requireLocationHelper(), this, permissionLauncher, resolutionLauncher)
            }
            is Navigate ->
                findNavController().navigate(viewEffect.navDirections)

            NavigateBack ->
                requireMainActivity().popBackStack()

            NavigateUp -> {
                // Only stops location updates; nothing is navigated here.
                requireLocationHelper().stopLocationUpdates()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        findViewCached<Button>(ViewIds.buttonTurnOnLocation).setOnClickListener {
            viewModel.process(LocationSelected)
        }
        findViewCached<Button>(ViewIds.buttonChooseCity).setOnClickListener {
            viewModel.process(ChooseCity)
        }
        findViewCached<Button>(ViewIds.buttonCancel).setOnClickListener {
            viewModel.process(LocationLoadingStopped)
        }
        findViewCached<Button>(ViewIds.buttonSkip).setOnClickListener {
            viewModel.process(SkipLocation)
        }
        findViewCached<Button>(ViewIds.buttonAccept).setOnClickListener {
            viewModel.process(AcceptLocation)
        }
        findViewCached<Button>(ViewIds.buttonChooseAnotherLocation).setOnClickListener {
            viewModel.process(ChooseAnotherLocation)
        }

        // Created after the click handlers, from the view that exists now; onDestroyView drops it.
        val lottieForegroundAnimation = findViewCached<LottieAnimationView>(ViewIds.lottieForeground)
        lottieController = WelcomeAnimationController(lottieForegroundAnimation)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregisters so location callbacks stop reaching this fragment once its view is gone.
        LocationUpdates.rm(requireLocationHelper(), this)
        // Views are looked up before clearViewCache, while the cache still holds them.
        findViewCached<LottieAnimationView>(ViewIds.lottieBackground).f()
        lottieController?.animationView?.f()
        // Dropped so the next view gets a new controller with its own reset listener.
        lottieController = null
        clearViewCache()
    }
}
