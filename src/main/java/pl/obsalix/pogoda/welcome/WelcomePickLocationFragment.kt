/*
 * Runs the welcome screen that asks for the user's location. Button clicks and location callbacks
 * become WelcomeAction values sent to the view model. Each WelcomeViewState it publishes is drawn
 * by render, and one-time WelcomeViewEffect values go to handleViewEffect. Entering the loading
 * state plays a lead-in animation segment that then loops, while the finish state only queues an
 * action for that loop to run. The view cache and the animation controller live from onViewCreated
 * to onDestroyView, where location updates stop and animations are cancelled.
 */
package pl.obsalix.pogoda.welcome

import android.app.Activity
import android.location.Location
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.airbnb.lottie.LottieAnimationView
import navigation.BaseNavigationFragment
import navigation.BaseNavigationFragment.Configuration
import pl.obsalix.pogoda.R
import pl.obsalix.pogoda.location.LocationError
import pl.obsalix.pogoda.location.LocationUpdateListener
import pl.obsalix.pogoda.location.LocationUpdates
import pl.obsalix.pogoda.utils.extensions.getLocationHelper
import pl.obsalix.pogoda.utils.extensions.getMainActivity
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

class WelcomePickLocationFragment :
    BaseNavigationFragment<WelcomeViewState, WelcomeViewEffect>(R.layout.fragment_welcome_pick_location),
    LocationUpdateListener {

    override val viewModel: WelcomeLocationViewModel by viewModels()

    override val configuration = Configuration(false, false)

    /**
     * Created in onViewCreated and set to null in onDestroyView, so a render outside that span
     * skips every animation step.
     */
    private var lottieController: WelcomeAnimationController? = null

    /**
     * Maps view ids to views found in the current layout; onDestroyView clears it so views from a
     * destroyed layout are never returned.
     */
    private val viewCache = LinkedHashMap<Int, View>()

    companion object {
        const val defaultRequestCode = 0
    }

    /**
     * Launchers are registered as fields because registerForActivityResult must be called before
     * the fragment is created. This one ignores the result code: OK or cancelled, it sends
     * LocationSelected again.
     */
    private val settingsLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        viewModel.process(LocationSelected)
    }

    private val resolutionLauncher: ActivityResultLauncher<IntentSenderRequest> = registerForActivityResult(
        ActivityResultContracts.StartIntentSenderForResult()
    ) {
        // A resolved settings dialog checks the settings again; a cancelled one fails the pending session.
        LocationUpdates.checkLocationSettings(getLocationHelper(), it.resultCode == Activity.RESULT_OK, resolutionLauncher)
    }

    /**
     * Like settingsLauncher, any result re-sends LocationSelected.
     */
    private val locationSettingsLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        viewModel.process(LocationSelected)
    }

    private val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) {
        // The answer continues the pending session; a refusal fails it, which ends the search.
        LocationUpdates.checkLocationSettings(getLocationHelper(), it, resolutionLauncher)
    }

    override fun onLocationObtained(location: Location?) {
        // Requires a non-null location, because !! throws before anything reaches the view model.
        viewModel.process(LocationResolved(location!!))
    }

    /** Looks a view up once and keeps it until the cache is cleared. */
    @Suppress("UNCHECKED_CAST")
    fun <T : View> findViewCached(id: Int): T {
        // On a miss the fragment's current view is searched, and only a found view is stored, so a
        // lookup that finds nothing is tried again next time.
        var cached = viewCache[id]
        if (cached == null) {
            cached = view?.findViewById(id)
            if (cached != null) {
                viewCache[id] = cached
            }
        }
        // The cast is unchecked, so callers must pass an id that exists in the current view and
        // ask for its real type; otherwise the failure shows up where the result is used.
        return cached as T
    }

    /**
     * An unavailable location changes no state, so the screen stays as it is.
     */
    override fun onLocationUnavailable() {}

    override fun clearViewCache() {
        viewCache.clear()
    }

    override fun onLocationError(error: LocationError?) {
        // Posting runs the action later on the main thread through the view's queue; requireView
        // throws IllegalStateException if there is no view when the error arrives.
        requireView().post {
            viewModel.process(LocationLoadingStopped)
        }
    }

    override fun render(viewState: WelcomeViewState) {
        when (viewState.state) {
            // Start shows only the start button group and hides the loading and finish groups.
            StartState -> {
                findViewCached<TextView>(R.id.title).text =
                    resources.getString(R.string.location_welcome_title_start)
                findViewCached<TextView>(R.id.description).text =
                    resources.getString(R.string.location_welcome_description_start)
                findViewCached<Group>(R.id.groupStartLocationButtons).visibility = View.VISIBLE
                findViewCached<Group>(R.id.groupLoadingLocationButtons).visibility = View.INVISIBLE
                findViewCached<Group>(R.id.groupFinishLocationButtons).visibility = View.INVISIBLE
            }

            LoadingState -> {
                lottieController?.apply {
                    // playSegment removes all animator listeners first, so the loading listener
                    // must be added after it. Rendering LoadingState twice therefore restarts
                    // frames 19 to 32 without stacking listeners. After that run, the listener
                    // loops frames 32 to 97 with repeat count -1, which means endlessly.
                    playSegment(19, 32, 0)
                    animationView.addAnimatorListener(LoadingAnimationListener(this, animationView))
                    animationView.playAnimation()
                }
                findViewCached<TextView>(R.id.title).text =
                    resources.getString(R.string.location_welcome_title_loading)
                findViewCached<TextView>(R.id.description).text =
                    resources.getString(R.string.location_welcome_description_loading)
                findViewCached<Group>(R.id.groupStartLocationButtons).visibility = View.INVISIBLE
                findViewCached<Group>(R.id.groupLoadingLocationButtons).visibility = View.VISIBLE
                findViewCached<Group>(R.id.groupFinishLocationButtons).visibility = View.INVISIBLE
            }

            FinishState -> {
                // The found place and the finish buttons show only when the loop listener runs
                // this action at the end of a repeat. With no controller, they stay hidden.
                lottieController?.onCompletion = ShowLocationFoundAction(this)
            }
        }
    }

    override fun handleViewEffect(viewEffect: WelcomeViewEffect) {
        when (viewEffect) {
            RequestLocationPermission -> {
                // Registers this fragment with the location helper and passes both launchers, so
                // permission and settings results come back through the callbacks declared above.
                LocationUpdates.addClient(getLocationHelper(), this, permissionLauncher, resolutionLauncher)
            }
            is Navigate ->
                findNavController().navigate(viewEffect.navDirections)

            // Only refreshes the main activity's bottom navigation; this fragment does not change
            // its own destination here.
            NavigateBack ->
                getMainActivity().refreshBottomNav()

            NavigateUp -> {
                // Stops this fragment's location updates and does nothing else.
                LocationUpdates.stopClientUpdates(getLocationHelper(), this)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each button sends exactly one action. Cancel sends LocationLoadingStopped, the same
        // action that onLocationError posts.
        findViewCached<Button>(R.id.buttonTurnOnLocation).setOnClickListener {
            viewModel.process(LocationSelected)
        }
        findViewCached<Button>(R.id.buttonChooseCity).setOnClickListener {
            viewModel.process(ChooseCity)
        }
        findViewCached<Button>(R.id.buttonCancel).setOnClickListener {
            viewModel.process(LocationLoadingStopped)
        }
        findViewCached<Button>(R.id.buttonSkip).setOnClickListener {
            viewModel.process(SkipLocation)
        }
        findViewCached<Button>(R.id.buttonAccept).setOnClickListener {
            viewModel.process(AcceptLocation)
        }
        findViewCached<Button>(R.id.buttonChooseAnotherLocation).setOnClickListener {
            viewModel.process(ChooseAnotherLocation)
        }

        val lottieForegroundAnimation = findViewCached<LottieAnimationView>(R.id.lottieForeground)
        // The controller's constructor registers a composition-loaded listener, so each loaded
        // composition clears any pending action and replays frames 0 to 19.
        lottieController = WelcomeAnimationController(lottieForegroundAnimation)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stopping updates first keeps later location callbacks, such as onLocationError's
        // requireView, from reaching a fragment with no view.
        LocationUpdates.stopClientUpdates(getLocationHelper(), this)
        findViewCached<LottieAnimationView>(R.id.lottieBackground).cancelAnimation()
        lottieController?.animationView?.cancelAnimation()
        lottieController = null
        // Clearing comes last because the lookup for the background animation above may still be
        // served from the cache.
        clearViewCache()
    }
}
