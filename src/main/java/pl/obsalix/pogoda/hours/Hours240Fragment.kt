/*
 * Shows the hourly forecast as two tabs, a chart and a table, kept as child fragments in a lazily
 * built array, with only the selected one attached. Taps on tabs, hours and retry buttons go to
 * the view model through handleViewEvent. The view model answers with view states in render and
 * navigation events in handleViewEffect. The chosen tab is stored in AppPreferences as an enum
 * ordinal and restored when the view is created. Each tab's saved state is copied into its Tab on
 * onDestroyView and handed back as fragment arguments on the next onViewCreated.
 */
package pl.obsalix.pogoda.hours

import app.analytics.AnalyticsEvent
import app.analytics.AppScreen
import app.analytics.ScreenTracker
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import java.time.LocalDateTime
import navigation.BaseNavigationFragment
import pl.obsalix.backend.AppPreferences
import pl.obsalix.pogoda.R
import pl.obsalix.pogoda.navigation.sheet.ActionEmptyRootSheetFragmentToHourlyWeatherFragment
import pl.obsalix.pogoda.navigation.sheet.SheetLayout
import pl.obsalix.pogoda.utils.extensions.getMainActivity
import pl.obsalix.pogoda.views.ErrorView
import app.icons.OldDataSnackbar
import app.tabs.Tab
import app.tabs.TabType

/**
 * Fragment wyświetlający prognozę godzinową w formie wykresu lub tabeli.
 */
class Hours240Fragment : BaseNavigationFragment<HoursReducer.ViewState, HoursReducer.NavigationEvent>(R.layout.fragment_hours240) {

    override val viewModel: Weather240ViewModel by viewModels()

    /**
     * Pokazywany fragment.
     */
    private lateinit var currentFragment: Tab<out TabType, WeatherForHours240>

    /**
     * Set in onViewCreated and cleared in onDestroyView; render dereferences it with !!, so render
     * may only run while the view exists.
     */
    private var snackbarPresenter: OldDataSnackbar? = null

    /**
     * Obecna lista fragmentów.
     * Istnieją, zeby zachować tez ich stan pomiędzy ich przechodzeniem i wychodzeniem z ui.
     */
    private val fragments: Array<Tab<TabType, WeatherForHours240>> by lazy {
        // The array is built once per fragment instance, so the tab fragments and their Tab.state
        // survive view destruction and recreation.
        arrayOf(
            Tab(TabType.CHART, HoursChartFragment {
                // For hour 14 the array is ["Prognoza_godzinowa", "klik", "1h", "14"]; the same
                // array is sent as the parameters and used to build the event name.
                val params = arrayOf("Prognoza_godzinowa", "klik", "1h", it.hour.toString())
                ScreenTracker.trackEvent(params, AnalyticsEvent.buildEventName(params), requireContext(), null)
                selectHour(it)
            }, HashMap()),
            Tab(TabType.TABLE, HoursTableFragment {
                // Same as the chart callback, but with "tabela" as the third element, so table
                // taps log as a separate event.
                val params = arrayOf("Prognoza_godzinowa", "klik", "tabela", it.hour.toString())
                ScreenTracker.trackEvent(params, AnalyticsEvent.buildEventName(params), requireContext(), null)
                selectHour(it)
            }, HashMap())
        )
    }

    /**
     * Resolved on first use because the context is only available once the fragment is attached.
     */
    private val activeTabTextColor: Int by lazy {
        requireContext().getColor(R.color.fontWhite)
    }
    private val inactiveTabTextColor: Int by lazy {
        requireContext().getColor(R.color.fontTabInactive)
    }

    /**
     * Both branches set both buttons, so exactly one button is activated and coloured as active
     * after each call.
     */
    private fun highlightTab(tab: TabType) {
        when (tab) {
            TabType.CHART -> {
                requireView().findViewById<AppCompatButton>(R.id.button_chart)!!
                    .apply {
                        isActivated = true
                        setTextColor(activeTabTextColor)
                    }
                requireView().findViewById<AppCompatButton>(R.id.button_table)!!
                    .apply {
                        isActivated = false
                        setTextColor(inactiveTabTextColor)
                    }
            }
            TabType.TABLE -> {
                requireView().findViewById<AppCompatButton>(R.id.button_chart)!!
                    .apply {
                        isActivated = false
                        setTextColor(inactiveTabTextColor)
                    }
                requireView().findViewById<AppCompatButton>(R.id.button_table)!!
                    .apply {
                        isActivated = true
                        setTextColor(activeTabTextColor)
                    }
            }
        }
    }

    /**
     * currentFragment must already be set here, or the lateinit read throws; the view model reload
     * is requested before the visible tab is told.
     */
    override fun logRefresh() {
        super.logRefresh()
        viewModel.handleViewEvent(HoursReducer.UserAction.Refresh)
        currentFragment.fragment.logRefresh()
    }

    /**
     * Przekazuje wybraną godzinę do view modelu.
     */
    private fun selectHour(hour: LocalDateTime) {
        viewModel.handleViewEvent(HoursReducer.UserAction.ItemSelected(hour))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        snackbarPresenter = null
        // Zapamiętanie stanu fragmentów zakładek
        fragments.forEach { it.state = it.fragment.savedState }
        saveSelectedFragment()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        saveSelectedFragment()
    }

    /**
     * Funkcja zapisujaca identyfikator aktualnie pokazywanego fragmentu
     */
    private fun saveSelectedFragment() {
        // No tab is selected until the first NavigateToTab, so there is nothing to save before
        // that.
        if (::currentFragment.isInitialized) {
            // Restored with TabType.values()[ordinal], so a stored value keeps its meaning only
            // while the enum order stays the same.
            AppPreferences.hourDetailTab = currentFragment.type.ordinal
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Initialiazye Fragments
        val fragmentTransaction = childFragmentManager.beginTransaction()
        for (tab in fragments) {
            val fragment = tab.fragment
            // A retained child fragment is already added after the view is recreated; adding it
            // twice would fail.
            if (!fragment.isAdded) {
                fragmentTransaction.add(R.id.hours240Container, fragment)
            }

            val args = Bundle()
            // On the first creation this is the empty map given in the fragments array.
            args.putSerializable("savedStateFragment", tab.state)
            fragment.arguments = args

            // Every tab starts detached, so at most one is attached again below or in
            // handleViewEffect.
            fragmentTransaction.detach(fragment)
        }

        // Przywrócenie wybranej zakładki
        if (::currentFragment.isInitialized) {
            // The fragment instance survived while only its view was recreated, so the previous
            // tab is shown directly without asking the view model.
            fragmentTransaction.attach(currentFragment.fragment)
            highlightTab(currentFragment.type)
            trackTab(currentFragment.type)
        } else {
            val selectedTabId = AppPreferences.hourDetailTab
            // -1 means nothing was stored; for example, a stored 1 selects TabType.values()[1].
            // The view model answers with NavigateToTab, which attaches the tab.
            if (selectedTabId != -1) {
                viewModel.handleViewEvent(HoursReducer.UserAction.TabSelected(TabType.values()[selectedTabId]))
            } else {
                viewModel.handleViewEvent(HoursReducer.UserAction
                    .TabSelected(Tab.DEFAULT))
            }
        }

        // One commit applies all adds, detaches and the optional attach together.
        fragmentTransaction.commit()

        // Obsluga Tabliczki z dołu (Wykres/Tabela)
        requireView().findViewById<AppCompatButton>(R.id.button_chart)!!.setOnClickListener {
            viewModel.handleViewEvent(HoursReducer.UserAction.TabSelected(TabType.CHART))
        }

        requireView().findViewById<AppCompatButton>(R.id.button_table)!!.setOnClickListener {
            viewModel.handleViewEvent(HoursReducer.UserAction.TabSelected(TabType.TABLE))
        }

        // Obslugiwanie nie-duzych komunikatow (nie bledow)
        snackbarPresenter =
            OldDataSnackbar(
                requireView().findViewById<CoordinatorLayout>(R.id.snackbarContainer)!!,
                requireContext()
            )
    }

    override fun handleViewEffect(effect: HoursReducer.NavigationEvent) {
        when (effect) {
            is HoursReducer.NavigationEvent.NavigateToTab -> {
                // The highlight follows the event even if no tab in the array matches it.
                val selectedTab = effect.selected
                highlightTab(selectedTab)

                val fragmentTransaction = childFragmentManager.beginTransaction()
                val selected = fragments.firstOrNull { it.type == selectedTab }
                if (selected != null) {
                    // Detaching the previous tab and attaching the new one in the same transaction
                    // means only one tab is ever attached.
                    if (::currentFragment.isInitialized) {
                        fragmentTransaction.detach(currentFragment.fragment)
                    }
                    currentFragment = selected
                    fragmentTransaction.attach(selected.fragment)
                    trackTab(selectedTab)
                }

                fragmentTransaction.commit()
            }
            is HoursReducer.NavigationEvent.ShowDetailedWeather -> {
                val activity = getMainActivity()
                val heightView = activity.findViewById<SheetLayout>(R.id.sheetLayout)!!
                // The LocalDateTime text becomes the tag passed to the hourly detail sheet.
                val tag = effect.selectedDateTime.toString()
                heightView.openSheet(ActionEmptyRootSheetFragmentToHourlyWeatherFragment(tag, false))
            }
        }
    }

    private fun trackTab(tab: TabType) {
        when (tab) {
            TabType.CHART -> ScreenTracker.trackScreen(AppScreen.HOURS_CHART, requireContext())
            TabType.TABLE -> ScreenTracker.trackScreen(AppScreen.HOURS_TABLE, requireContext())
        }
    }

    override fun render(state: HoursReducer.ViewState) {
        // The retry callback sends the same Refresh action as a pull-to-refresh.
        snackbarPresenter!!.showOldData(state.supplement) {
            viewModel.handleViewEvent(HoursReducer.UserAction.Refresh)
        }
        // The error view is hidden for both Loading and Loaded, so a successful retry clears an
        // earlier error.
        when (state.state) {
            HoursReducer.LoadState.Loading,
            HoursReducer.LoadState.Loaded -> {
                requireView().findViewById<ErrorView>(R.id.errorView)!!.hide()
            }
            else -> { // NOOP
            }
        }
        when (state.state) {
            HoursReducer.LoadState.Loading -> {
                // Only the attached tab has a view, so only it shows the loading state.
                fragments.filter { it.fragment.view != null }.forEach { it.fragment.showLoading() }
            }
            HoursReducer.LoadState.Error -> {
                // An Error state is expected to carry a non-null cause; without one, the !!
                // throws.
                requireView().findViewById<ErrorView>(R.id.errorView)!!.showError(state.cause!!) {
                    viewModel.handleViewEvent(HoursReducer.UserAction.Refresh)
                }
            }
            HoursReducer.LoadState.Loaded -> {
                fragments.forEach {
                    // Both tabs get the data, including the detached one, so switching tabs shows
                    // current weather without a reload; the detached one has no view to draw in.
                    with(it.fragment) {
                        val oldData = data
                        data = state.weather
                        if (view == null) return@with
                        // Unchanged data only needs a redraw, while new data goes through
                        // onDataChanged.
                        if (oldData == data) renderIfReady() else onDataChanged(data)
                        onRefreshStarted()
                    }
                }
            }
        }
    }
}
