/*
 * Runs a city search screen as an MVI fragment: UI input becomes SearchEvent values sent to
 * LocationPickerInnerViewModel, and the view model answers with ViewState objects passed to render
 * and SearchEffect values passed to handleViewEffect. Results are drawn in a RecyclerView through
 * a CitySearchAdapter built lazily from this fragment's arguments and action objects. Device
 * location is obtained by registering the fragment with LocationUpdates. Four activity-result
 * launchers are chained through the location helper to request the permission and fix location
 * settings. A chosen city, an error or a scroll request is passed outward through the optional
 * SearchCallbacks.
 */
package pl.obsalix.pogoda.search.inner

import app.analytics.AnalyticsEvent
import app.analytics.AppScreen
import app.analytics.ScreenTracker
import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.gms.internal.measurement.AppHelpers
import com.google.android.material.snackbar.Snackbar
import logging.AppLogger
import place.Place
import pl.obsalix.backend.api.ApiCommunicationException
import pl.obsalix.pogoda.MviFragment
import pl.obsalix.pogoda.R
import pl.obsalix.pogoda.location.LocationError
import pl.obsalix.pogoda.location.LocationUpdateListener
import pl.obsalix.pogoda.location.LocationUpdates
import pl.obsalix.pogoda.search.CitySearchAdapter
import pl.obsalix.pogoda.search.SearchCityView
import pl.obsalix.pogoda.utils.extensions.getLocationHelper
import pl.obsalix.pogoda.utils.extensions.getMainActivity
import pl.obsalix.pogoda.utils.extensions.lazyBooleanArgument

/**
 * The lint suppression covers the location calls, which are reached only after the permission
 * launcher chain below has run; the fragment also acts as the LocationUpdateListener it registers
 * with LocationUpdates.
 */
@SuppressLint("MissingPermission")
class LocationSearchFragment :
    MviFragment<ViewState, SearchEffect>(R.layout.fragment_location_picker_inner),
    LocationUpdateListener {
    /**
     * Set by the host; while it is null the ReturnResult, ShowLocationError and
     * LocationPhraseFailed effects are dropped without any effect.
     */
    var callbacks: SearchCallbacks? = null

    // Retries the location lookup after returning from the settings screen
    private val settingsLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            getLocationHelper().checkLocationSettings(
                ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) ==
                    PackageManager.PERMISSION_GRANTED,
                intentSenderLauncher
            )
        }

    /**
     * All launchers are registered as property initializers so registration happens during
     * construction, before the fragment is created, which registerForActivityResult requires;
     * lambdas may name launchers declared further down because they run only later.
     */
    private val intentSenderLauncher: ActivityResultLauncher<IntentSenderRequest> =
        registerForActivityResult(
            ActivityResultContracts.StartIntentSenderForResult()
        ) { result ->
            getLocationHelper().onSettingsResult(result, activityLauncher)
        }

    /**
     * Closes the loop: whatever this activity returns, the fine-location permission is asked for
     * again, so permission → settings → resolution → permission can repeat.
     */
    private val activityLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            permissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION)
        }

    /**
     * Entry point of the chain; the helper gets both the settings launcher and the intent sender
     * launcher to choose the next step from the grant result.
     */
    private val permissionLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            getLocationHelper().onPermissionResult(isGranted, settingsLauncher, intentSenderLauncher)
        }

    /**
     * Both flags are read lazily from fragment arguments, keyed by the companion constants.
     */
    private val focusSearchView by lazyBooleanArgument(ARGS_FOCUS_SEARCH_VIEW)
    private val isFavoriteOperationEnabled: Boolean by lazyBooleanArgument(ARGS_IS_FAVORITE_OPERATION_ENABLED)

    override val viewModel: LocationPickerInnerViewModel by viewModels()

    /**
     * Built lazily so requireContext is only called once the fragment is attached, on first use in
     * onViewCreated.
     */
    private val adapter: CitySearchAdapter by lazy {
        CitySearchAdapter(
            requireContext(),
            { place, isGeoComponentPlace, isFavorite ->
                if (!isFavoriteOperationEnabled) {
                    // Without favorite operations only a fixed list-choice event is sent; with
                    // them the event depends on whether the tapped row is a favorite.
                    ScreenTracker.sendEvent(
                        AnalyticsEvent.LOCATION_SCREEN_CLICK_CHOOSE_FROM_THE_LIST,
                        requireContext()
                    )
                } else if (isFavorite) {
                    ScreenTracker.sendEventWithScreen(
                        arrayOf("Wyszukiwarka", "klik", "ulubiona_miejscowosc", place.city),
                        "Wyszukiwarka_klik_u_m_" + place.city,
                        requireContext(),
                        null
                    )
                } else {
                    val eventParts = arrayOf("Wyszukiwarka", "klik", "wybor_z_listy", place.city)
                    ScreenTracker.sendEventWithScreen(
                        eventParts,
                        AnalyticsEvent.buildEventName(eventParts),
                        requireContext(),
                        null
                    )
                }
                // Analytics are sent before the keyboard is hidden and the selection reaches the
                // view model, so the tap is recorded even if selection then changes the screen.
                AppHelpers.hideKeyboard(requireContext())
                viewModel.process(SearchEvent.SelectItem(place, isGeoComponentPlace))
            },
            FavoriteClickAction(this),
            UpdateLocationAction(this),
            RemoveSearchedAction(this),
            isFavoriteOperationEnabled
        )
    }

    @Suppress("ComplexMethod")
    override fun render(state: ViewState) {
        // Only Loading and Loaded change the views; any other state leaves the screen as it was.
        when (state.state) {
            LoadState.Loading -> {
                requireView().findViewById<RecyclerView>(R.id.searchItems)!!.visibility = View.INVISIBLE
                requireView().findViewById<TextView>(R.id.searchEmpty)!!.visibility = View.INVISIBLE
                requireView()
                    .findViewById<ShimmerFrameLayout>(R.id.shimmer)!!
                    .apply {
                        visibility = View.VISIBLE
                        // Checking isShimmerStarted avoids restarting the animation when several
                        // Loading states arrive in a row.
                        if (!isShimmerStarted) startShimmer()
                    }
            }
            LoadState.Loaded -> {
                // Row order is fixed: geolocation entry first if present, then favorites, recently
                // selected, then search results; e.g. no location, 2 favorites, 1 recent, 3
                // results gives 6 items.
                val cities = mutableListOf<CitySearchAdapter.Item>()
                state.geoLocation?.let { cities.add(it) }
                cities.addAll(state.favorites)
                cities.addAll(state.lastSelected)
                cities.addAll(state.cities)
                // With nothing to show the adapter is not updated, so it keeps its previous rows
                // behind the empty-state text.
                if (cities.isEmpty()) {
                    requireView().findViewById<ShimmerFrameLayout>(R.id.shimmer)!!.stopShimmer()
                    requireView().findViewById<ShimmerFrameLayout>(R.id.shimmer)!!.visibility = View.INVISIBLE

                    setEmptyState(true)
                } else {
                    adapter.setItems(state.isSearchPhraseEmpty, cities)
                    if (requireView().findViewById<RecyclerView>(R.id.searchItems) != null) {
                        // The list jumps to the top only when the adapter reports exactly as many
                        // rows as were passed in; if the counts differ the scroll position is
                        // kept.
                        if (adapter.itemCount == cities.size) {
                            requireView()
                                .findViewById<RecyclerView>(R.id.searchItems)!!
                                .scrollToPosition(0)
                        }
                    }
                    requireView().findViewById<ShimmerFrameLayout>(R.id.shimmer)!!.stopShimmer()
                    requireView().findViewById<ShimmerFrameLayout>(R.id.shimmer)!!.visibility = View.INVISIBLE
                    setEmptyState(false)
                }
            }
            else -> Unit
        }
    }

    /**
     * Toggles the list and the empty-text view so exactly one of them is visible.
     */
    private fun setEmptyState(isEmpty: Boolean) {
        if (isEmpty) {
            requireView().findViewById<RecyclerView>(R.id.searchItems)!!.visibility = View.INVISIBLE
            requireView().findViewById<TextView>(R.id.searchEmpty)!!.visibility = View.VISIBLE
        } else {
            requireView().findViewById<RecyclerView>(R.id.searchItems)!!.visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.searchEmpty)!!.visibility = View.INVISIBLE
        }
    }

    /**
     * Each effect is handled once as it arrives; the branches below act by what they call, not by
     * the effect's name.
     */
    override fun handleViewEffect(effect: SearchEffect) {
        when (val viewEffect = effect) {
            SearchEffect.ShowCityNotFound -> {
                // Registers this fragment as a location client; results come back through
                // onLocationObtained, onLocationUnavailable or onLocationError.
                LocationUpdates.addClient(
                    getLocationHelper(),
                    this@LocationSearchFragment,
                    permissionLauncher,
                    intentSenderLauncher
                )
                AppHelpers.hideKeyboard(requireContext())
            }
            SearchEffect.Dismissed -> {
                // Anchored on the activity content view so the snackbar is shown over the whole
                // screen, not just this fragment.
                val snackbar = Snackbar.make(
                    requireActivity().findViewById<View>(android.R.id.content)!!,
                    resources.getString(R.string.search_snackbar_message),
                    Snackbar.LENGTH_LONG
                )
                snackbar.setAction(
                    resources.getString(R.string.search_snackbar_button_undo)
                ) {
                    // Undo restores the removed places.
                    viewModel.process(SearchEvent.RetryClick)
                }
                snackbar.setActionTextColor(requireContext().getColor(R.color.fontWhite))
                snackbar.setTextColor(requireContext().getColor(R.color.fontWhite))
                snackbar.show()
                // The custom background is applied after show and replaces the snackbar's default
                // background.
                snackbar.view.background = requireContext().getDrawable(R.drawable.bg_snackbar)
            }
            // Shows the add-to-favorite message through the main activity's snackbar.
            SearchEffect.OpenSettings -> {
                getMainActivity().showSnackbar(
                    resources.getString(R.string.search_add_to_favorite_toast_message)
                ).show()
            }
            // Shows the remove-from-favorite message through the main activity's snackbar.
            SearchEffect.ShowNetworkError -> {
                getMainActivity().showSnackbar(
                    resources.getString(R.string.search_remove_from_favorite_toast_message)
                ).show()
            }
            is SearchEffect.ReturnResult -> {
                callbacks?.onCityPicked(
                    viewEffect.location,
                    viewEffect.place,
                    viewEffect.isGeoComponentPlace
                )
            }
            // Only asks the host to scroll to the top; nothing else happens here.
            SearchEffect.ShowLocationError -> {
                callbacks?.onScrollToTop()
            }
            // Shows the location helper's failure dialog.
            SearchEffect.NavigateBack -> {
                getLocationHelper().showFailedDialog()
            }
            is SearchEffect.LocationPhraseFailed -> {
                callbacks?.onError(viewEffect.cause)
            }
        }
    }

    /**
     * The progress dialog is dismissed even for a null location, but only a non-null one reaches
     * the view model.
     */
    override fun onLocationObtained(location: Location?) {
        AppLogger.log("Hide location picker fetching dialog")

        val locationHelper = getLocationHelper()
        locationHelper.dialog?.dismiss()
        location?.let { viewModel.process(SearchEvent.LocationResolved(it)) }
    }

    override fun onLocationUnavailable() {
        val locationHelper = getLocationHelper()
        // The passed lambda unregisters this fragment from location updates, so ending the
        // fetching dialog also ends updates.
        locationHelper.showFetchingDialog {
            LocationUpdates.stopClientUpdates(locationHelper, this@LocationSearchFragment)
        }
    }

    /**
     * The error value is ignored; every failure shows the same dialog.
     */
    override fun onLocationError(error: LocationError?) {
        getLocationHelper().showFailedDialog()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Every text change is forwarded as a search event; the view model keeps the phrase that
        // the undo handler reads.
        requireView()
            .findViewById<SearchCityView>(R.id.search)!!
            .setOnPhraseChangeListener {
                viewModel.process(SearchEvent.SearchPhraseChange(it))
            }
        requireView().findViewById<SearchCityView>(R.id.search)!!
            .setOnUndoButtonClickListener {
                // The close icon always clears the field and reloads the start screen; the other
                // icon reloads only when the phrase is already empty, and otherwise just clears
                // the field.
                if (it == SearchCityView.IconType.CLOSE) {
                    AppHelpers.hideKeyboard(requireContext())
                    requireView()
                        .findViewById<SearchCityView>(R.id.search)!!
                        .findViewById<EditText>(R.id.et_search)!!.text.clear()
                    requireView()
                        .findViewById<SearchCityView>(R.id.search)!!
                        .findViewById<EditText>(R.id.et_search)!!.clearFocus()
                    viewModel.process(SearchEvent.ScreenOpened)
                } else {
                    if (viewModel.searchPhrase.isEmpty()) {
                        viewModel.process(SearchEvent.ScreenOpened)
                    } else {
                        AppHelpers.hideKeyboard(requireContext())
                        requireView()
                            .findViewById<SearchCityView>(R.id.search)!!
                            .findViewById<EditText>(R.id.et_search)!!.text.clear()
                        requireView()
                            .findViewById<SearchCityView>(R.id.search)!!
                            .findViewById<EditText>(R.id.et_search)!!.clearFocus()
                    }
                }
            }
        requireView().findViewById<SearchCityView>(R.id.search)!!
            .setOnClearButtonClickListener {
                requireView()
                    .findViewById<SearchCityView>(R.id.search)!!
                    .findViewById<EditText>(R.id.et_search)!!.text.clear()
                // Unlike the undo handler, clearing keeps the field focused so the user can type
                // again straight away.
                requireView().findViewById<SearchCityView>(R.id.search)!!.focusSearchField()
            }
        requireView().findViewById<RecyclerView>(R.id.searchItems)!!.run {
            layoutManager = LinearLayoutManager(requireContext())
            this.adapter = this@LocationSearchFragment.adapter
        }

        // Start with an empty search phrase
        viewModel.process(SearchEvent.SearchPhraseChange(""))

        // Focus is requested last so the field gets focus after the empty phrase has been sent.
        if (focusSearchView) {
            requireView()
                .findViewById<SearchCityView>(R.id.search)!!
                .focusSearchField()
        }

        ScreenTracker.trackScreen(AppScreen.SEARCH_SG, requireContext())
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaching the adapter stops the RecyclerView, which goes away with the view, from
        // holding the lazily created adapter.
        requireView().findViewById<RecyclerView>(R.id.searchItems)!!.adapter = null
        // Unregisters the location client added in handleViewEffect, so no location results arrive
        // once the view is destroyed.
        LocationUpdates.stopClientUpdates(getLocationHelper(), this)
    }

    /**
     * Implemented by the host to receive a picked city with its optional location, API errors, and
     * requests to scroll to the top.
     */
    interface SearchCallbacks {
        fun onScrollToTop()

        fun onError(e: ApiCommunicationException)

        fun onCityPicked(location: Location?, place: Place, isGeoComponentPlace: Boolean)
    }

    /**
     * Argument keys read by lazyBooleanArgument; whoever creates the fragment must put booleans
     * under these names.
     */
    private companion object {
        const val ARGS_FOCUS_SEARCH_VIEW = "ARGS_FOCUS_SEARCH_VIEW"
        const val ARGS_IS_FAVORITE_OPERATION_ENABLED = "ARGS_IS_FAVORITE_OPERATION_ENABLED"
    }
}
