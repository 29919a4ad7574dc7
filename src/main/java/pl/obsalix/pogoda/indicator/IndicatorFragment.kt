package pl.obsalix.pogoda.indicator

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.n_2
import app.analytics.AnalyticsEvent
import app.analytics.AppScreen
import app.analytics.ScreenTracker
import com.google.android.play.core.assetpacks.y0_2
import indicators.IndicatorData
import listeners.FragmentScrollListener
import navigation.BaseNavigationFragment
import navigation.ScreenState
import pl.obsalix.pogoda.R
import pl.obsalix.pogoda.ViewIds
import pl.obsalix.pogoda.indicator.IndicatorContract.ClickEvent
import pl.obsalix.pogoda.indicator.IndicatorContract.NavigationEvent
import pl.obsalix.pogoda.indicator.IndicatorContract.ViewState
import pl.obsalix.pogoda.utils.extensions.getLocalDate
import pl.obsalix.pogoda.utils.extensions.getMainActivity
import pl.obsalix.pogoda.views.DoubleIconToolbar
import pl.obsalix.pogoda.views.ErrorView
import pl.obsalix.pogoda.views.IndicatorViewDesc
import app.icons.OldDataSnackbar

/**
 * Screen for one indicator: the day list, the date label and the favourite icon. All are redrawn
 * from each ViewState in render.
 */
class IndicatorFragment : BaseNavigationFragment<ViewState, NavigationEvent>(R.layout.fragment_indicator) {

    override val configuration = BaseNavigationFragment.Configuration(4)

    /**
     * The factory reads the navigation argument only on first access of viewModel, so the
     * arguments must be set by then.
     */
    override val viewModel: IndicatorViewModel by viewModels {
        IndicatorViewModelFactory(getArgs().indicator)
    }

    private val adapter: IndicatorAdapter

    private var snackbarHelper: OldDataSnackbar? = null

    var touchStartY = 0f

    /**
     * The adapter is built before any view exists. Its click lambda calls requireView() only when
     * a row is tapped, which needs the created view.
     */
    init {
        adapter = IndicatorAdapter {
            val label = requireView().findViewById<DoubleIconToolbar>(ViewIds.toolbar)
                .findViewById<TextView>(ViewIds.labelView).text.toString()
            // The toolbar label is read at click time, so the event carries the indicator
            // currently shown. The same array also builds the event name.
            val params = arrayOf("Wskazniki_prognoza", "klik", label, it.dayOfTheMonth)
            ScreenTracker.sendEvent(params, AnalyticsEvent.buildName(params), requireContext(), null)
            viewModel.onViewEvent(ClickEvent.WeatherClick(it))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<DoubleIconToolbar>(ViewIds.toolbar).setOnLeftIconClicked {
            viewModel.onViewEvent(ClickEvent.Retry)
        }
        requireView().findViewById<DoubleIconToolbar>(ViewIds.toolbar).setOnRightIconClicked {
            viewModel.onViewEvent(ClickEvent.Close)
        }

        requireView()
            .findViewById<NestedScrollView>(ViewIds.scrollView)
            .setOnScrollChangeListener(FragmentScrollListener(this, 8))
        requireView()
            .findViewById<RecyclerView>(ViewIds.recyclerView)
            .setOnTouchListener(IndicatorTouchListener(this))
        requireView().findViewById<RecyclerView>(ViewIds.recyclerView).let {
            it.layoutManager = LinearLayoutManager(requireContext())
            it.adapter = adapter
        }
        ScreenTracker.trackScreen(AppScreen.INDICATORS_NAME_DETAILS, requireContext())
        // Set here and cleared in onDestroyView. render dereferences it with !!, so render must
        // only run between these two points.
        snackbarHelper = OldDataSnackbar(
            requireView().findViewById<CoordinatorLayout>(ViewIds.snackbarContainer),
            requireContext()
        )
    }

    override fun render(state: ViewState) {
        val indicatorView = requireView().findViewById<DoubleIconToolbar>(ViewIds.toolbar)
        val selectedIndicato = state.indicator
        indicatorView.setLabel(selectedIndicato.indicator.name)
        // The date is taken in the place's time zone, so near midnight it can differ from the
        // device's date.
        requireView().findViewById<TextView>(ViewIds.dateLabel).text =
            getLocalDate(state.place.timezoneId).let {
                getString(
                    R.string.indicator_date_label,
                    it.dayOfMonth,
                    com.google.android.play.core.appupdate.d_2.B(requireContext(), it.month)
                )
            }
        requireView().findViewById<DoubleIconToolbar>(ViewIds.toolbar)
            .setRightImageResourceId(
                if (state.isFavorite) {
                    R.drawable.ic_24_fav_heart_on
                } else {
                    R.drawable.ic_24_fav_heart_off
                }
            )

        // The snackbar action goes through logRefresh, as the error view's does, so both log the
        // refresh and send Refresh.
        snackbarHelper!!.showOldData(state.indicatorSupplement) {
            logRefresh()
        }

        when (state.state) {
            ScreenState.Loading -> {
                requireView().findViewById<Group>(ViewIds.loaderGroup).visibility = View.VISIBLE
                requireView().findViewById<RecyclerView>(ViewIds.recyclerView).visibility = View.INVISIBLE
                requireView().findViewById<ErrorView>(ViewIds.errorView).hide()
                // While loading, the header shows the zero-score condition instead of the last
                // real score.
                requireView().findViewById<IndicatorViewDesc>(ViewIds.indicatorView).setData(
                    IndicatorData(
                        selectedIndicato.conditionWithZeroScore(),
                        state.isFavorite,
                        false
                    )
                )
            }
            ScreenState.Loaded -> {
                requireView().findViewById<Group>(ViewIds.loaderGroup).visibility = View.GONE
                requireView().findViewById<RecyclerView>(ViewIds.recyclerView).visibility = View.VISIBLE
                requireView().findViewById<ErrorView>(ViewIds.errorView).hide()
                requireView().findViewById<IndicatorViewDesc>(ViewIds.indicatorView).setData(
                    IndicatorData(
                        selectedIndicato,
                        state.isFavorite,
                        false
                    )
                )

                val newItems = state.weather

                // The diff is computed against the old items before the adapter list is replaced.
                // Swapping first would compare the new list with itself and dispatch no changes.
                val diffResult: n_2.d_2 =
                    n_2.a(IndicatorDiffCallback(adapter.items, newItems))
                adapter.items = newItems
                diffResult.a(adapter)
            }
            ScreenState.Error -> {
                requireView().findViewById<Group>(ViewIds.loaderGroup).visibility = View.GONE
                requireView().findViewById<RecyclerView>(ViewIds.recyclerView).visibility = View.INVISIBLE
                // The Error state is expected to carry a cause. Retrying from here goes through
                // logRefresh.
                requireView().findViewById<ErrorView>(ViewIds.errorView).showError(
                    state.cause!!, logError = { logRefresh() }
                )
            }
        }
    }

    override fun handleViewEffect(effect: NavigationEvent) {
        when (effect) {
            NavigationEvent.Back -> y0_2.l(this).p()
            is NavigationEvent.NavigateToWeather -> getMainActivity()
                .showSheetForDate(effect.weather.date.atStartOfDay())
        }
    }

    private fun getArgs(): IndicatorFragmentArgs {
        return navArgs<IndicatorFragmentArgs>().value
    }

    /**
     * Every retry path ends here, so each logs and then asks the view model to reload.
     */
    override fun logRefresh() {
        super.logRefresh()
        viewModel.onViewEvent(ClickEvent.Refresh)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The adapter is a fragment field and outlives the view, so it is detached here to drop
        // the RecyclerView's hold on it.
        requireView().findViewById<RecyclerView>(ViewIds.recyclerView).adapter = null
        snackbarHelper = null
    }
}
