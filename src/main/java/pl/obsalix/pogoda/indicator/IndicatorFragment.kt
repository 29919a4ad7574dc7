/*
 * Shows one indicator with a daily forecast list, driven by a view model that takes click events
 * and answers with ViewState and NavigationEvent values. onViewCreated wires the toolbar icons,
 * scroll and touch listeners, the recycler and the stale-data snackbar. render then redraws the
 * label, date, favourite icon and snackbar, and switches the loader, list and error view for one
 * of three load states. In the loaded state the list is updated by a diff against the adapter's
 * current items. handleViewEffect either pops the back stack or opens the weather sheet for the
 * tapped day.
 */
package pl.obsalix.pogoda.indicator

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.DiffUtil
import app.analytics.AnalyticsEvent
import app.analytics.AppScreen
import app.analytics.ScreenTracker
import indicators.IndicatorData
import listeners.FragmentScrollListener
import navigation.BaseNavigationFragment
import pl.obsalix.pogoda.R
import pl.obsalix.pogoda.indicator.IndicatorStateMapper.ClickEvent
import pl.obsalix.pogoda.indicator.IndicatorStateMapper.LoadState
import pl.obsalix.pogoda.indicator.IndicatorStateMapper.NavigationEvent
import pl.obsalix.pogoda.indicator.IndicatorStateMapper.ViewState
import pl.obsalix.pogoda.utils.extensions.getLocalDate
import pl.obsalix.pogoda.utils.extensions.getMainActivity
import pl.obsalix.pogoda.views.DoubleIconToolbar
import pl.obsalix.pogoda.views.ErrorView
import pl.obsalix.pogoda.views.IndicatorViewDesc
import app.icons.OldDataSnackbar

class IndicatorFragment : BaseNavigationFragment<ViewState, NavigationEvent>(R.layout.fragment_indicator) {

    override val configuration = BaseNavigationFragment.Configuration(false, false)

    /**
     * The factory reads the indicator from the navigation arguments; navArgs builds them with
     * IndicatorFragmentArgs.fromBundle, which throws when the argument is absent.
     */
    override val viewModel: IndicatorViewModel by viewModels {
        IndicatorViewModelFactory(getArgs().indicator)
    }

    /**
     * Built in init, so it outlives each view; onDestroyView detaches it from the recycler.
     */
    private val adapter: IndicatorAdapter

    private var snackbarHelper: OldDataSnackbar? = null

    /**
     * Y coordinate of the last touch-down on the list, written by IndicatorTouchListener and
     * compared again when the gesture ends.
     */
    var touchStartY = 0f

    init {
        // The label is read from the toolbar at click time, so the event carries the indicator
        // currently shown; the four params (fixed name, action, label, day of month) also produce
        // the event name through buildEventName.
        adapter = IndicatorAdapter {
            val label = requireView().findViewById<DoubleIconToolbar>(R.id.toolbar)!!
                .findViewById<TextView>(R.id.labelView)!!.text.toString()
            val params = arrayOf("Wskazniki_prognoza", "klik", label, it.dayOfTheMonth)
            ScreenTracker.sendEvent(params, AnalyticsEvent.buildEventName(params), requireContext(), null)
            viewModel.onViewEvent(ClickEvent.WeatherClick(it))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The left icon sends Retry and the right one Close; what each leads to is decided by the
        // view model.
        requireView().findViewById<DoubleIconToolbar>(R.id.toolbar)!!.onLeftIconClicked = {
            viewModel.onViewEvent(ClickEvent.Retry)
        }
        requireView().findViewById<DoubleIconToolbar>(R.id.toolbar)!!.onRightIconClicked = {
            viewModel.onViewEvent(ClickEvent.Close)
        }

        requireView()
            .findViewById<NestedScrollView>(R.id.scrollView)!!
            .setOnScrollChangeListener(FragmentScrollListener(this, 8))
        // The touch listener always returns false, so the recycler still scrolls and handles
        // clicks after it has run.
        requireView()
            .findViewById<RecyclerView>(R.id.recyclerView)!!
            .setOnTouchListener(IndicatorTouchListener(this))
        requireView().findViewById<RecyclerView>(R.id.recyclerView)!!.let {
            it.layoutManager = LinearLayoutManager(requireContext())
            it.adapter = adapter
        }
        ScreenTracker.trackScreen(AppScreen.INDICATORS_NAME_DETAILS, requireContext())
        // Needs the coordinator container, so it can only be built once the view exists; render
        // uses it with !! and so depends on this having run first.
        snackbarHelper = OldDataSnackbar(
            requireView().findViewById<CoordinatorLayout>(R.id.snackbarContainer)!!,
            requireContext()
        )
    }

    override fun render(state: ViewState) {
        val indicatorView = requireView().findViewById<DoubleIconToolbar>(R.id.toolbar)!!
        val selectedIndicato = state.indicator
        indicatorView.setLabel(selectedIndicato.indicator.name)
        // Uses today's date in the place's timezone, filling the string with the day number and
        // the month name in the genitive.
        requireView().findViewById<TextView>(R.id.dateLabel)!!.text =
            state.place.timezoneId.getLocalDate().let {
                getString(
                    R.string.indicator_date_label,
                    it.dayOfMonth,
                    com.google.android.play.core.appupdate.ViewHelpers.monthNameGenitive(requireContext(), it.month)
                )
            }
        requireView().findViewById<DoubleIconToolbar>(R.id.toolbar)!!
            .setRightImageResourceId(
                if (state.isFavorite) {
                    R.drawable.ic_24_fav_heart_on
                } else {
                    R.drawable.ic_24_fav_heart_off
                }
            )

        // Its refresh action goes through logRefresh, the same path as the error view's retry.
        snackbarHelper!!.showOldData(state.indicatorSupplement) {
            logRefresh()
        }

        when (state.state) {
            // The header shows the indicator with a zero score while loading, and the list is made
            // INVISIBLE rather than GONE, so it keeps its layout space.
            LoadState.Loading -> {
                requireView().findViewById<Group>(R.id.loaderGroup)!!.visibility = View.VISIBLE
                requireView().findViewById<RecyclerView>(R.id.recyclerView)!!.visibility = View.INVISIBLE
                requireView().findViewById<ErrorView>(R.id.errorView)!!.hide()
                requireView().findViewById<IndicatorViewDesc>(R.id.indicatorView)!!.setData(
                    IndicatorData(
                        selectedIndicato.conditionWithZeroScore(),
                        state.isFavorite,
                        false
                    )
                )
            }
            LoadState.Loaded -> {
                requireView().findViewById<Group>(R.id.loaderGroup)!!.visibility = View.GONE
                requireView().findViewById<RecyclerView>(R.id.recyclerView)!!.visibility = View.VISIBLE
                requireView().findViewById<ErrorView>(R.id.errorView)!!.hide()
                requireView().findViewById<IndicatorViewDesc>(R.id.indicatorView)!!.setData(
                    IndicatorData(
                        selectedIndicato,
                        state.isFavorite,
                        false
                    )
                )

                val newItems = state.weather

                // The diff is computed from the adapter's current items before they are replaced;
                // rows are matched by id and compared by equality.
                val diffResult: DiffUtil.DiffResult =
                    DiffUtil.calculateDiff(IndicatorDiffCallback(adapter.items, newItems))
                adapter.items = newItems
                diffResult.dispatchUpdatesTo(adapter)
            }
            // The header is not updated here and keeps whatever the last Loading or Loaded state
            // set; cause must be non-null in this state.
            LoadState.Error -> {
                requireView().findViewById<Group>(R.id.loaderGroup)!!.visibility = View.GONE
                requireView().findViewById<RecyclerView>(R.id.recyclerView)!!.visibility = View.INVISIBLE
                requireView().findViewById<ErrorView>(R.id.errorView)!!.showError(
                    state.cause!!, onClickAction = { logRefresh() }
                )
            }
        }
    }

    override fun handleViewEffect(effect: NavigationEvent) {
        when (effect) {
            // NavigateToWeather opens the sheet at the start of the chosen forecast day.
            NavigationEvent.Back -> findNavController().popBackStack()
            is NavigationEvent.NavigateToWeather -> getMainActivity()
                .showSheetForDate(effect.weather.date.atStartOfDay())
        }
    }

    private fun getArgs(): IndicatorFragmentArgs {
        return navArgs<IndicatorFragmentArgs>().value
    }

    /**
     * Runs the base class logging first, then asks the view model to refresh; both the snackbar
     * and the error view call this.
     */
    override fun logRefresh() {
        super.logRefresh()
        viewModel.onViewEvent(ClickEvent.Refresh)
    }

    /**
     * Clears the recycler's adapter and the snackbar helper, since both are tied to the destroyed
     * view while the adapter itself stays with the fragment.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        requireView().findViewById<RecyclerView>(R.id.recyclerView)!!.adapter = null
        snackbarHelper = null
    }
}
