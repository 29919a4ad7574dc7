/*
 * Shows the minute-by-minute precipitation forecast in a RecyclerView fed by the view model.
 * onViewCreated wires up the adapter, the scroll and touch listeners and the stale-data snackbar.
 * render then maps each view state to the error and no-data views and to the list contents. While
 * loading, the list is scrolled to the top, the toolbar is moved back into place and layout is
 * suppressed; a Loaded state lifts the suppression and shows the new items. onDestroyView undoes
 * the setup that is bound to the view.
 */
package pl.obsalix.pogoda.weather.minutes

import app.analytics.AnalyticsEvent
import app.analytics.AppScreen
import app.analytics.ScreenTracker
import android.os.Bundle
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import navigation.BaseNavigationFragment
import pl.obsalix.pogoda.R
import pl.obsalix.pogoda.utils.extensions.AppToolbarScrollListener
import pl.obsalix.pogoda.utils.extensions.getMainActivity
import pl.obsalix.pogoda.views.ErrorView
import pl.obsalix.pogoda.views.NoDataView
import pl.obsalix.pogoda.views.charts.weather.ChartTouchListener
import app.icons.OldDataSnackbar

class MinutesWeatherFragment :
    BaseNavigationFragment<MinutesViewStateReducer.ViewState, MinutesViewStateReducer.ViewEvent>(R.layout.fragment_minutes) {

    companion object {
        const val DEFAULT_INDEX = 0
    }

    private val minutesViewModel: MinutesWeatherViewModel by viewModels()

    override val viewModel get() = minutesViewModel

    private var snackbarHelper: OldDataSnackbar? = null

    var fingerLifted = false

    /**
     * Created once per fragment, so it outlives each view; every row click sends an analytics
     * event whose last part is the item's hour.
     */
    private val adapter =
        MinutesWeatherAdapter { item ->
            val event = arrayOf("Opady", "klik", "tabela", item.hour.toString())
            ScreenTracker.sendEvent(
                event,
                AnalyticsEvent.buildEventName(event),
                requireContext(),
                null
            )
        }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches the fragment-held adapter from the RecyclerView of the view being destroyed,
        // and drops the snackbar bound to that view.
        requireView().findViewById<RecyclerView>(R.id.recyclerView)!!.adapter = null
        snackbarHelper = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Uses the view's lifecycle rather than the fragment's, so the adapter is tied to the
        // current view instance.
        adapter.lifecycle = viewLifecycleOwner.lifecycle
        requireView().findViewById<RecyclerView>(R.id.recyclerView)!!.apply {
            layoutManager =
                LinearLayoutManager(requireContext())
            this.adapter = this@MinutesWeatherFragment.adapter
            addOnScrollListener(AppToolbarScrollListener(getMainActivity(), this@MinutesWeatherFragment))
            setOnScrollChangeListener(
                MinutesWeatherScrollListener(this@MinutesWeatherFragment)
            )
            setOnTouchListener(
                ChartTouchListener(
                    this@MinutesWeatherFragment,
                    1
                )
            )
        }

        ScreenTracker.trackScreen(AppScreen.PRECIPITATION, requireContext())

        snackbarHelper = OldDataSnackbar(
            requireView().findViewById<CoordinatorLayout>(R.id.snackbarContainer)!!,
            requireContext()
        )
    }

    override fun handleViewEffect(effect: MinutesViewStateReducer.ViewEvent) {
    }

    override fun render(state: MinutesViewStateReducer.ViewState) {

        // First pass sets the overlays: loading hides both of them; an error hides the no-data
        // view and shows the cause, which must be non-null here, along with a retry callback; a
        // loaded empty list shows the no-data description.
        when (state.state) {
            MinutesViewStateReducer.LoadState.Loading -> {
                requireView().findViewById<ErrorView>(R.id.errorView)!!.hide()
                requireView().findViewById<NoDataView>(R.id.noDataView)!!.visibility = View.GONE
            }
            MinutesViewStateReducer.LoadState.Error -> {
                requireView().findViewById<NoDataView>(R.id.noDataView)!!.visibility = View.GONE
                requireView().findViewById<ErrorView>(R.id.errorView)!!.showError(
                    state.cause!!,
                    RetryCallback(this@MinutesWeatherFragment)
                )
            }
            MinutesViewStateReducer.LoadState.Loaded -> {
                requireView().findViewById<ErrorView>(R.id.errorView)!!.hide()
                if (state.items.isEmpty()) {
                    requireView().findViewById<NoDataView>(R.id.noDataView)!!.showDescription(
                        R.string.no_minute_weather_data_description
                    )
                } else {
                    requireView().findViewById<NoDataView>(R.id.noDataView)!!.visibility = View.GONE
                }
            }
        }

        val items = state.items
        // Second pass updates the list; an error state leaves the current items in place.
        when (state.state) {
            MinutesViewStateReducer.LoadState.Loading -> {
                requireView().findViewById<RecyclerView>(R.id.recyclerView)!!.apply {
                    scrollToPosition(0)
                    getMainActivity().findViewById<FragmentContainerView>(R.id.appToolbar)!!.translationY = 0f
                    // Layout stays frozen from here until a Loaded state calls
                    // suppressLayout(false).
                    suppressLayout(true)
                    this@MinutesWeatherFragment.adapter.items = items
                    this@MinutesWeatherFragment.adapter.notifyDataSetChanged()
                }
            }
            MinutesViewStateReducer.LoadState.Loaded -> {
                requireView().findViewById<RecyclerView>(R.id.recyclerView)!!
                    .suppressLayout(false)
                adapter.items = items
                adapter.notifyDataSetChanged()
            }
            else -> {
            }
        }

        // Runs for every state; snackbarHelper is null once the view has been destroyed, and the
        // call is skipped in that case.
        snackbarHelper?.showOldData(state.cachedObjectSupplement, ReloadCallback(this))

    }

    override fun logRefresh() {
        super.logRefresh()
        // Requires a place to be set before a refresh.
        minutesViewModel.refresh(minutesViewModel.viewState.place!!)
    }

}
