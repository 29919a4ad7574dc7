/*
 * Hosts the chart and table views of the daily forecast as two child fragments in one container
 * and shows one at a time. Tab buttons only send TabSelected to the view model; the hiding and
 * showing happens when a NavigateToTab effect reaches handleViewEffect, which also records
 * currentFragment. render pushes each ViewState into every tab fragment, switches loading and the
 * error view, and updates the old-data snackbar. The chosen tab is saved as an ordinal in
 * AppPreferences, and each child's saved state is kept in its Tab while the view is recreated.
 */
package pl.obsalix.pogoda.days

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.viewModels
import app.analytics.AnalyticsEvent
import app.analytics.AppScreen
import app.analytics.ScreenTracker
import app.icons.OldDataSnackbar
import app.tabs.Tab
import app.tabs.TabType
import navigation.BaseNavigationFragment
import pl.obsalix.backend.AppPreferences
import pl.obsalix.pogoda.R
import pl.obsalix.pogoda.days.Weather45Reducer.LoadState
import pl.obsalix.pogoda.utils.extensions.getMainActivity
import pl.obsalix.pogoda.views.ErrorView

class Days45Fragment
    : BaseNavigationFragment<Weather45Reducer.ViewState,
        Weather45Reducer.ViewAction>(R.layout.fragment_days45) {

    companion object {
        // 0th element is chart
        const val DEFAULT_TAB = 0
    }

    override val viewModel by viewModels<Weather45ViewModel>()
    override val isRefreshOnResume = true

    // Built once per fragment instance and kept after the view is destroyed, so the same child
    // fragments are reused when the view is recreated; the chart tab reports day picks through
    // DayClickHandler.
    private val tabs by lazy {
        arrayOf(
                Tab(
                        TabType.CHART,
                        DaysChartFragment(DayClickHandler(this)),
                        hashMapOf()
                ),
                Tab(
                        TabType.TABLE,
                        DaysTableFragment(DayClickAction(this)),
                        hashMapOf()
                )
        )
    }
    // Resolved on first use, which must happen while a context is attached; updateTabButtons is
    // where they are read.
    private val activeTextColor by lazy { requireContext().getColor(R.color.fontWhite) }
    private val inactiveTextColor by lazy { requireContext().getColor(R.color.fontTabInactive) }

    // Assigned only in the NavigateToTab branch; until then it is uninitialized, which
    // onViewCreated and saveTabPreference test with isInitialized.
    private lateinit var currentFragment: Tab<out TabType, WeatherForDays45>

    private var snackbarHelper: OldDataSnackbar? = null

    // Marks one of the two buttons as activated with the active text color and the other as
    // inactive; the !! calls throw if the layout lacks either button.
    private fun updateTabButtons(tab: TabType) {
        when (tab) {
            TabType.CHART -> {
                requireView().findViewById<AppCompatButton>(
                        R.id.button_chart
                )!!.apply {
                    isActivated = true
                    setTextColor(activeTextColor)
                }
                requireView().findViewById<AppCompatButton>(
                        R.id.button_table
                )!!.apply {
                    isActivated = false
                    setTextColor(inactiveTextColor)
                }
            }
            TabType.TABLE -> {
                requireView().findViewById<AppCompatButton>(
                        R.id.button_chart
                )!!.apply {
                    isActivated = false
                    setTextColor(inactiveTextColor)
                }
                requireView().findViewById<AppCompatButton>(
                        R.id.button_table
                )!!.apply {
                    isActivated = true
                    setTextColor(activeTextColor)
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Copies each child's savedState into its Tab so onViewCreated can hand it back through
        // the savedStateFragment argument.
        tabs.forEach {
            it.state = it.fragment.savedState
        }
        saveTabPreference()
        // Cleared with the view because the helper was built around this view's snackbar
        // container.
        snackbarHelper = null
    }

    private fun saveTabPreference() {
        if (::currentFragment.isInitialized) {
            // Stored as an ordinal and read back with TabType.values()[...], so reordering the
            // TabType entries would restore a different tab or index out of range.
            AppPreferences.daysDetailTabPref = currentFragment.type.ordinal
        }
    }

    private fun trackTabOpened(tab: TabType) = when (tab) {
        TabType.CHART -> {
            ScreenTracker.trackScreen(AppScreen.DAYS_CHART, requireContext())
        }
        TabType.TABLE -> {
            ScreenTracker.trackScreen(AppScreen.DAYS_TABLE, requireContext())
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        saveTabPreference()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // One transaction adds any child not yet added, attaches its stored state and hides every
        // child, then either shows again the tab this instance already had or asks the view model
        // for the saved or default tab.
        childFragmentManager.beginTransaction().apply {
            tabs.forEach {
                if (!it.fragment.isAdded)
                    add(R.id.days45Container, it.fragment, null)
                it.fragment.arguments = Bundle().apply {
                    putSerializable("savedStateFragment", it.state)
                }
                hide(it.fragment)
            }
            if (this@Days45Fragment::currentFragment.isInitialized) {
                show(currentFragment.fragment)
                updateTabButtons(currentFragment.type)
                trackTabOpened(currentFragment.type)
            } else if (AppPreferences.daysDetailTabPref != -1) {
                viewModel.onViewEvent(Weather45Reducer.ViewEvent.TabSelected(
                        TabType.values()[AppPreferences.daysDetailTabPref]
                ))
            } else {
                viewModel.onViewEvent(Weather45Reducer.ViewEvent.TabSelected(
                        Tab.DEFAULT
                ))
            }
            commit()
        }

        // The chart button goes through ClickListener id 0, which sends the chart analytics event
        // and TabSelected(CHART); the table button does the same inline for TABLE.
        view.findViewById<AppCompatButton>(R.id.button_chart)!!.setOnClickListener(
                ClickListener(this, 0)
        )
        view.findViewById<AppCompatButton>(R.id.button_table)!!.setOnClickListener {
            ScreenTracker.sendEvent(AnalyticsEvent.DAY_FORECAST_CLICK_TABLE, requireContext())
            viewModel.onViewEvent(Weather45Reducer.ViewEvent.TabSelected(TabType.TABLE))
        }

        snackbarHelper = OldDataSnackbar(
                view.findViewById<CoordinatorLayout>(R.id.snackbarContainer)!!,
                requireContext()
        )
    }

    override fun handleViewEffect(effect: Weather45Reducer.ViewAction) {
        when (effect) {
            is Weather45Reducer.ViewAction.NavigateToTab -> {
                updateTabButtons(effect.selected)
                childFragmentManager.beginTransaction().apply {
                    // If no tab matches, nothing is hidden or shown and the previous current tab
                    // stays, though the buttons were already updated above.
                    tabs.firstOrNull { it.type == effect.selected }?.let {
                        if (this@Days45Fragment::currentFragment.isInitialized) {
                            hide(currentFragment.fragment)
                        }
                        currentFragment = it
                        show(it.fragment)
                        trackTabOpened(effect.selected)
                    }
                    commit()
                }
            }
            is Weather45Reducer.ViewAction.ShowDetailedWeather -> {
                getMainActivity().showSheetForDate(effect.selectedDateTime)
            }
        }
    }

    override fun render(state: Weather45Reducer.ViewState) {
        // Runs on every state so the old-data snackbar follows state.supplement; the helper exists
        // only between onViewCreated and onDestroyView.
        snackbarHelper!!.showOldData(
                state.supplement,
                ReloadAction(this)
        )

        when (state.state) {
            LoadState.Loading,
            LoadState.Loaded -> {
                requireView().findViewById<ErrorView>(R.id.errorView)!!.hide()
            }
            else -> {}
        }

        when (state.state) {
            LoadState.Loading -> {
                tabs.forEach {
                    if (it.fragment.view != null) it.fragment.showLoading()
                }
            }
            LoadState.Error -> {
                requireView().findViewById<ErrorView>(R.id.errorView)!!.showError(
                        state.cause!!,
                        RetryAction(this)
                )
            }
            LoadState.Loaded -> {
                tabs.forEach {
                    with(it.fragment) {
                        val newData = state.weather
                        val oldData = data
                        data = newData
                        // For example, a refresh that returns weather equal to the stored data
                        // only re-renders each tab, while different data goes through
                        // onDataChanged; onRefreshStarted runs in both cases.
                        if (oldData == newData) {
                            // perform just the rendering if data didn't change
                            renderIfReady()
                        } else {
                            onDataChanged(newData)
                        }
                        onRefreshStarted()
                    }
                }
            }
        }
    }

    override fun logRefresh() {
        super.logRefresh()
        // Asks the view model for fresh data, then lets the visible tab log its own refresh.
        viewModel.onViewEvent(Weather45Reducer.ViewEvent.RefreshRequested)
        currentFragment.fragment.logRefresh()
    }
}
